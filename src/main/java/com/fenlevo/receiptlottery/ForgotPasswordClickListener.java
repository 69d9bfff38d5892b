/*
 * Hides the keyboard, then passes the email field's text to the host's onForgotPassword as it is,
 * untrimmed and possibly empty, with no validation.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.fenlevo.utils.KeyboardUtils;

class ForgotPasswordClickListener implements View.OnClickListener {
    final RegisterLoginFragment fragment;

    ForgotPasswordClickListener(RegisterLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(fragment.getActivity());
        String email = fragment.emailField.getText().toString();
        fragment.listener.onForgotPassword(email);
    }
}
