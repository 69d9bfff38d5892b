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
        // Acts only when a snackbar exists and it is shown. It is dismissed first, then the phone
        // verification flow starts.
        if (activity.snackbar != null && activity.snackbar.isShown()) {
            activity.snackbar.dismiss();
            activity.startPhoneVerification(v);
        }
    }

}
