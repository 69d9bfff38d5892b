/*
 * Closes the soft keyboard when the Done action fires in the PayPal email field, without
 * submitting anything.
 */
package com.fenlevo.receiptlottery.cashout;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class PaypalEmailEditorActionListener implements TextView.OnEditorActionListener {

    final CashoutPaypalFragment fragment;

    PaypalEmailEditorActionListener(CashoutPaypalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Masking with IME_MASK_ACTION keeps only the action bits, so extra flags combined into
        // actionId do not prevent the Done match.
        if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager inputManager = (InputMethodManager) textView
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fragment.emailField.getWindowToken(), 0);
            // Returning true marks the action as handled. Other actions return false, so the
            // default handling still runs.
            return true;
        }
        return false;
    }

}
