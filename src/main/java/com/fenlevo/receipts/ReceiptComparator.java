/*
 * Sorts receipts newest upload first: upload times 200 and 100 give 100 − 200 = −100, so the later
 * one sorts first.
 */
package com.fenlevo.receipts;

import java.util.Comparator;

final class ReceiptComparator implements Comparator<Receipt> {

	@Override
	public int compare(Receipt one, Receipt two) {
		return compareReceipts(one, two);
	}

	private int compareReceipts(Receipt receipt_1, Receipt receipt_2) {
		return receipt_1.equals(receipt_2) ? 0 : receipt_2.getUploadedTime() - receipt_1.getUploadedTime();
	}
}
