/*
 * Runs the queued receipt fragment's updateView; refreshAsync posts it to the fragment's view.
 */
package com.fenlevo.receiptlottery.receipts;

class RefreshRunnable implements Runnable {
	final QueuedReceiptFragment fragment;

	RefreshRunnable(QueuedReceiptFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.updateView();
	}
}
