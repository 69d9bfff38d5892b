/*
 * Dialog button listener that holds the confirm-account screen it was made for; its onClick takes
 * no action for any button.
 */
package com.fenlevo.receiptlottery.cashout;

import android.content.DialogInterface;

class ConfirmAccountClickListener implements DialogInterface.OnClickListener {
    final ConfirmAccountActivity activity;

    ConfirmAccountClickListener(ConfirmAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
