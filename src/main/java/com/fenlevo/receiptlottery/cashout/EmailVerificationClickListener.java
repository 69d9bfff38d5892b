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
        // Acts only when a snackbar exists and it is shown. It is dismissed first, then the email
        // verification flow starts.
        if (activity.snackbar != null && activity.snackbar.isShown()) {
            activity.snackbar.dismiss();
            activity.startEmailVerification(v);
        }
    }

}
