/*
 * Submits the referral code when the keyboard's Done action fires in the referral field.
 */
package com.fenlevo.receiptlottery;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ReferralEditorActionListener implements TextView.OnEditorActionListener {

    final FacebookSignUpFragment fragment;

    ReferralEditorActionListener(FacebookSignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed. Any other action returns false so the system handles
        // it as usual.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submitReferralCode();
            handled = true;
        }
        return handled;
    }
}
