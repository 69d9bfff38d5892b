/*
 * Dismissing the maintenance dialog clears dialogShown and then finishes the activity, so the
 * screen closes behind it.
 */
package com.fenlevo.receiptlottery;

import android.content.DialogInterface;

class MaintenanceDismissListener implements DialogInterface.OnDismissListener {
    final BaseActivity activity;

    MaintenanceDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dialogShown = false;
        activity.finish();
    }
}
