/*
 * Dialog button listener that does nothing when pressed. The dialog's own dismissal on a button
 * press is the only effect.
 */
package com.fenlevo.receiptlottery;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    NoOpDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        /* no op */
    }
}
