/*
 * Submits RegisterLoginFragment when the keyboard's Done action fires in the referral code field.
 * It returns true only for Done; every other action is left to the editor's default handling.
 */
package com.fenlevo.receiptlottery;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ReferralCodeEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterLoginFragment fragment;

    ReferralCodeEditorActionListener(RegisterLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submit();
            handled = true;
        }
        return handled;
    }
}
