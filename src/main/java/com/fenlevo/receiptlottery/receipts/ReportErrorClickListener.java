/*
 * Handles the report error button by calling the host's openErrorReport through the fragment's
 * listener field.
 */
package com.fenlevo.receiptlottery.receipts;

import android.view.View;

class ReportErrorClickListener implements View.OnClickListener {
	final InvalidReceiptFragment fragment;

	ReportErrorClickListener(InvalidReceiptFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.listener.openErrorReport();
	}
}
