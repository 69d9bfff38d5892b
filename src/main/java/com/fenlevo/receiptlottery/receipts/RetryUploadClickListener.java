/*
 * Retry button handler for the queued receipt view; it starts an upload unless one is already
 * running.
 */
package com.fenlevo.receiptlottery.receipts;

import android.view.View;

class RetryUploadClickListener implements View.OnClickListener {
	final QueuedReceiptFragment fragment;

	RetryUploadClickListener(QueuedReceiptFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		QueuedReceiptFragment.startUpload();
	}
}
