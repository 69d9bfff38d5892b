/*
 * Submits the referral code on tap. The fragment attaches this listener to both the get-started
 * and no-code buttons.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class SignUpClickListener implements View.OnClickListener {

    final FacebookSignUpFragment fragment;

    SignUpClickListener(FacebookSignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitReferralCode();
    }
}
