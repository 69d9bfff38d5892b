package com.fenlevo.receiptlottery;

import android.view.View;

/**
 * Next button. It runs the same validation as the Done key on the keyboard.
 */
class RegisterSubmitClickListener implements View.OnClickListener {
    final RegisterLoginFragment fragment;

    RegisterSubmitClickListener(RegisterLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submit();
    }
}
