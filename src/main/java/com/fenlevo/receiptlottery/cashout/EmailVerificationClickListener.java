package com.fenlevo.receiptlottery.cashout;

import android.view.View;

/**
 * Opens email verification from the snackbar action.
 */
class EmailVerificationClickListener implements View.OnClickListener {

    final CashoutActivity activity;

    EmailVerificationClickListener(final CashoutActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Acts only when a snackbar exists and c() returns true. b() runs first, then the email
        // verification flow starts.
        if (activity.snackbar != null && activity.snackbar.c()) {
            activity.snackbar.b();
            activity.startEmailVerification(v);
        }
    }

}
