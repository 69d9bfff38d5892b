/*
 * Opens the full-size receipt image screen on a click, passing the receipt's image URLs under the
 * "image_urls" extra that ReceiptImageActivity reads.
 */
package com.fenlevo.receiptlottery.receipts;

import android.content.Intent;
import android.view.View;

class ImageClickListener implements View.OnClickListener {
	final DetailedReceiptActivity activity;

	ImageClickListener(DetailedReceiptActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, ReceiptImageActivity.class);
		intent.putStringArrayListExtra("image_urls", activity.receipt.getImageUrls());
		activity.startActivity(intent);
	}
}
