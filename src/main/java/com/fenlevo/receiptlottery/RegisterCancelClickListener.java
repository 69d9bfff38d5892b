/*
 * Hides the soft keyboard first, then calls the host's onCancel, so the keyboard is already down
 * when the host reacts.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.fenlevo.utils.KeyboardUtils;

class RegisterCancelClickListener implements View.OnClickListener {
    final RegisterLoginFragment fragment;

    RegisterCancelClickListener(RegisterLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(fragment.getActivity());
        fragment.listener.onCancel();
    }
}
