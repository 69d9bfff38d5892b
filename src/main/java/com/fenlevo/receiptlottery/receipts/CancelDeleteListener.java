/*
 * Handles the cancel button of the receipt delete confirmation by doing nothing, which leaves the
 * dialog to close.
 */
package com.fenlevo.receiptlottery.receipts;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	final DetailedReceiptActivity activity;

	CancelDeleteListener(DetailedReceiptActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
