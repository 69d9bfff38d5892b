/*
 * Clears BaseActivity.dialogShown when the force-upgrade dialog is dismissed, so a later event can
 * show a dialog again.
 */
package com.fenlevo.receiptlottery;

import android.content.DialogInterface;

class ForceUpgradeDismissListener implements DialogInterface.OnDismissListener {
    final BaseActivity activity;

    ForceUpgradeDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dialogShown = false;
    }
}
