/*
 * Handles the response of a receipt upload. It first clears the shared uploadTask field so that a
 * new upload can start, and it ends by refreshing the queued receipt fragment when one is showing.
 * On success it records analytics and empties the upload queue. It then stores the returned
 * receipt and links its id to the quick trip survey, or syncs all receipts when the response has
 * no body. A failure shows the response message in a toast.
 */
package com.fenlevo.receiptlottery.receipts;

import android.widget.Toast;

import com.fiksu.asotracking.FiksuTrackingManager;
import com.fenlevo.AppContext;
import com.fenlevo.AppLogger;
import com.fenlevo.analytics.Analytics;
import com.fenlevo.analytics.ReceiptUploadTracker;
import com.fenlevo.api.TripQuickSurvey;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receiptcapture.QueuedReceiptStore;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.receipts.ReceiptStore;
import com.fenlevo.service.ReceiptServiceLauncher;

final class UploadReceiptTask extends ApiRequestBuilder.ApiTask {
	@Override
	protected void onPostExecute(ApiResponse response) {
		onUploadResult(response);
	}

	protected void onUploadResult(ApiResponse response) {
		QueuedReceiptFragment.uploadTask = null;

		if (response.isSuccess()){
			// The part count is read before clear empties the queue.
			Analytics.tagReceiptUpload(QueuedReceiptStore.getInstance(AppContext.getAppContext()).getPartCount());
			FiksuTrackingManager.uploadPurchase(AppContext.getAppContext(), FiksuTrackingManager.PurchaseEvent.EVENT1, 0.0, "USD");
			ReceiptUploadTracker.trackPendingReceiptUpload();
			QueuedReceiptStore.getInstance(AppContext.getAppContext()).clear();
			// Parse or store errors are only logged, so the fragment refresh below still runs.
			try {
				if ((response.getBody() != null)) {
					Receipt receipt = new Receipt(response.getBody());
					ReceiptStore.getInstance().insert(receipt);
					TripQuickSurvey.getInstance(AppContext.getAppContext()).saveReceiptId(receipt.getId());
				} else {
					ReceiptServiceLauncher.startSyncAll(AppContext.getAppContext());
				}
			} catch (Exception e) {
				AppLogger.logException(e);
			}
		} else {
			Toast.makeText(AppContext.getAppContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
		}

		if (QueuedReceiptFragment.instance != null) {
			QueuedReceiptFragment.instance.refreshAsync();
		}
	}
}
