/*
 * Carries out a confirmed receipt delete in this order: it starts the delete service call, removes
 * the receipt from the local store, posts its id on the event bus and closes the detail screen.
 */
package com.fenlevo.receiptlottery.receipts;

import android.content.DialogInterface;

import com.fenlevo.EventBus;
import com.fenlevo.events.IntValue;
import com.fenlevo.service.ReceiptServiceLauncher;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DetailedReceiptActivity activity;

	DeleteConfirmListener(DetailedReceiptActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReceiptServiceLauncher.startDelete(activity, activity.receiptId);
		activity.receiptStore.delete(activity.receipt);
		EventBus.post(new IntValue(activity.receiptId));
		activity.finish();
	}
}
