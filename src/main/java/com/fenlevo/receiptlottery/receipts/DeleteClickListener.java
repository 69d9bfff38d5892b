/*
 * Opens the delete confirmation dialog of the detailed receipt screen when the delete button is
 * clicked.
 */
package com.fenlevo.receiptlottery.receipts;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final DetailedReceiptActivity activity;

	DeleteClickListener(DetailedReceiptActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showDeleteConfirmation();
	}
}
