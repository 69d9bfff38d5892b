/*
 * Recycles one bitmap when run, on the background executor the fragment hands it to. A null bitmap
 * is skipped.
 */
package com.fenlevo.receiptcapture;

import android.graphics.Bitmap;

class RecycleRunnable implements Runnable {

	final ReceiptCaptureFragment fragment;
	final Bitmap bitmap;
	
	RecycleRunnable(ReceiptCaptureFragment fragment, Bitmap bitmap) {
		this.fragment = fragment;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
