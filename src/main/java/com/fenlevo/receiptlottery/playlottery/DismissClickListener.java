/*
 * Dialog button handler that only dismisses the dialog it belongs to; showAlert in
 * MultiplierFragment attaches it to the OK button.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MultiplierFragment fragment;

    DismissClickListener(MultiplierFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
