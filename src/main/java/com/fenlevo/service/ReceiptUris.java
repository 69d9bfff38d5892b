/*
 * Encodes receipt numbers as content URIs and decodes an intent's URI back into a typed ItemId for
 * ReceiptService.
 */
package com.fenlevo.service;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;

import com.fenlevo.model.ItemId;
import com.fenlevo.model.ItemType;

import java.util.List;

public final class ReceiptUris {
	
	public static final Uri BASE_URI = Uri.parse("content://receipts.example");
	
	public static Uri receiptUri(long receiptNumber) {
		// Appends the "receipt" path segment and then the number: 42 gives the segments "receipt"
		// and "42".
		return ContentUris.withAppendedId(
				Uri.withAppendedPath(BASE_URI, "receipt"),
				receiptNumber);
	}
	
	public static ItemId parseAction(Intent intent) {
		Uri uri = intent.getData();
		int number = (int) ContentUris.parseId(uri);
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 2) return null;
		// The segment before the number names the type: the segments "receipt" and "42" yield
		// RECEIPT with number 42, and "qreceipt" yields QUEUED_RECEIPT.
		String item = segments.get(segments.size() - 2);
		
		ItemId id;
		
		if ("qreceipt".equals(item)) {
			id = new ItemId(ItemType.QUEUED_RECEIPT, number);
		} else if ("receipt".equals(item)) {
			id = new ItemId(ItemType.RECEIPT, number);
		} else {
			id = null;
		}
		
		return id;
	}
}
