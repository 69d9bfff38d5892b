/*
 * Clears CashoutActivity's snackbarShown flag whenever the snackbar is dismissed, for any
 * dismissal reason. onShown does not set the flag.
 */
package com.fenlevo.receiptlottery.cashout;

import android.support.design.widget.Snackbar;

class CashoutSnackbarCallback extends Snackbar.Callback {

    final CashoutActivity activity;

    CashoutSnackbarCallback(final CashoutActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        activity.snackbarShown = false;
    }

    @Override
    public void onShown(Snackbar snackbar) {}

}
