/*
 * Dismisses the campaign dialog when its positive button is pressed and has no other effect.
 */
package com.fenlevo.receiptlottery;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final CampaignFragment fragment;

    DismissDialogListener(CampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
