/*
 * Calls finishVerification on the listener that ValidationSuccessFragment captured in onAttach, so
 * a tap works only after that fragment has been attached.
 */
package com.fenlevo.receiptlottery.cashout;

import android.view.View;

/**
 * Forwards the button tap to the host activity's finishVerification().
 */
class ValidationSuccessClickListener implements View.OnClickListener {

    final ValidationSuccessFragment fragment;

    ValidationSuccessClickListener(ValidationSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.verificationListener.finishVerification();
    }

}
