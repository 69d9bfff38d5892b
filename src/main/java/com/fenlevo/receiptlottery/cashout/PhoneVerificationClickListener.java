package com.fenlevo.receiptlottery.cashout;

import android.view.View;

/**
 * Opens phone verification from the snackbar action.
 */
class PhoneVerificationClickListener implements View.OnClickListener {

    final CashoutActivity activity;

    PhoneVerificationClickListener(final CashoutActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Acts only when a snackbar exists and c() returns true. b() runs first, then the phone
        // verification flow starts.
        if (activity.snackbar != null && activity.snackbar.c()) {
            activity.snackbar.b();
            activity.startPhoneVerification(v);
        }
    }

}
