/*
 * Cancel button handler for the queued receipt view; it clears the queue and cancels any running
 * upload.
 */
package com.fenlevo.receiptlottery.receipts;

import android.view.View;

class CancelUploadClickListener implements View.OnClickListener {
	final QueuedReceiptFragment fragment;

	CancelUploadClickListener(QueuedReceiptFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		QueuedReceiptFragment.cancelUpload();
	}
}
