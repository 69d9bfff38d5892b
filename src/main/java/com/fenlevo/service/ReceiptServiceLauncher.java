/*
 * Builds explicit intents for ReceiptService, putting the receipt number in a ReceiptUris URI and
 * the operation in the action, sync or delete.
 */
package com.fenlevo.service;

import android.content.Context;
import android.content.Intent;

public final class ReceiptServiceLauncher {

    public static void startSync(Context context, int receiptNumber) {
        Intent intent = new Intent(context, ReceiptService.class);
        intent.setData(ReceiptUris.receiptUri(receiptNumber));
        intent.setAction(Intent.ACTION_SYNC);

        context.startService(intent);
    }

    public static void startDelete(Context context, int receiptNumber) {
        Intent intent = new Intent(context, ReceiptService.class);
        intent.setData(ReceiptUris.receiptUri(receiptNumber));
        intent.setAction(Intent.ACTION_DELETE);

        context.startService(intent);
    }

    public static void startSyncAll(Context context) {
        // -1 is the number ReceiptService reads as a request to sync all receipts.
        startSync(context, -1);
    }
}
