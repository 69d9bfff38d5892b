/*
 * Submits RegisterLoginFragment when the keyboard's Done action fires in the password field. It
 * returns true to consume that action, and any other action id returns false, so the editor's
 * default handling still runs.
 */
package com.fenlevo.receiptlottery;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginPasswordEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterLoginFragment fragment;

    LoginPasswordEditorActionListener(RegisterLoginFragment fragment) {
        this.fragment = fragment;
    }

    // If user presses the "Done" button, handle like "Next"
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
