/*
 * Turns launcher intents into receipt API requests: a full sync since the last stored update time,
 * a refetch of one stored receipt, or a delete. Responses are parsed into Receipt objects and
 * saved through ReceiptStore. syncTask and pendingFetches act as in-flight guards against
 * duplicate requests. They are set in the synchronized request methods and cleared in the
 * callbacks, all locked on the service instance. Each full sync ends with a
 * ReceiptServiceUpdateEvent on the event bus.
 */
package com.fenlevo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.api.ReceiptRequests;
import com.fenlevo.model.ItemId;
import com.fenlevo.events.ReceiptServiceUpdateEvent;
import com.fenlevo.utils.DateUtils;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.receipts.ReceiptStore;
import com.fenlevo.receipts.UserPrefs;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceiptService extends Service {

    private ReceiptStore receiptStore = null;
    private ApiRequestBuilder syncTask;
    /**
     * Receipt number to its in-flight single-receipt request; a number found here is not fetched
     * again until its callback removes it.
     */
    private final Map<Integer, ApiRequestBuilder> pendingFetches = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        receiptStore = ReceiptStore.getInstance();
        syncTask = null;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            // drop references to pending requests
            syncTask = null;
            pendingFetches.clear();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // Null when the URI has fewer than two path segments or names neither receipts nor queued
        // receipts; such intents are ignored.
        ItemId id = ReceiptUris.parseAction(intent);

        if (null != id) {
            switch (id.getType()) {
                case RECEIPT:
                    if (Intent.ACTION_SYNC.equals(intent.getAction())) {
                        // fetch all receipts or a specific receipt, depending on the URI passed in the intent
                        if (id.getNumber() == -1) {
                            syncAllReceipts();
                        } else {
                            fetchReceipt(id.getNumber());
                        }
                    } else if (Intent.ACTION_DELETE.equals(intent.getAction())) {
                        synchronized (this) {
                            ReceiptRequests.deleteReceiptRequest(id.getNumber()).send();
                        }
                    }
                    break;
                // A queued-receipt URI parses but is only logged here.
                default:
                    AppLogger.logException(new RuntimeException("Illegal receipt type"));
                    break;
            }
        }

        // With START_NOT_STICKY the system does not restart a killed service to replay these
        // requests.
        return START_NOT_STICKY;
    }

    private class ReceiptSyncCallback implements ApiRequestBuilder.ResponseCallback {
        @Override
        public void onResult(ApiResponse response) {
            // There is no catch: an exception while parsing or saving an item skips the remaining
            // items, but the finally block still runs.
            try {
                if(response.isSuccess()) {
                    // update stored values for any receipts returned from the service
                    for (JSONObject item : response.getItems()) {
                        Receipt receipt = new Receipt(item);
                        receiptStore.save(receipt);
                        // Overwritten for each item, so the stored date ends at the last item's
                        // value; the next full sync uses it as its start bound.
                        UserPrefs.getInstance().setLastUpdatedDate(receipt.getLastUpdated());
                    }
                }
            } finally {
                // success or not, we're done syncing for now
                synchronized (ReceiptService.this) {
                    // Without this reset, every later full sync would return early.
                    syncTask = null;
                }

                // Posted on every outcome; ReceiptListFragment stops its refresh spinner on it.
                EventBus.post(new ReceiptServiceUpdateEvent());
            }
        }
    }

    private class ReceiptFetchCallback implements ApiRequestBuilder.ResponseCallback {
        private final Receipt receipt;

        public ReceiptFetchCallback(Receipt receipt) {
            this.receipt = receipt;
        }

        @Override
        public void onResult(ApiResponse response) {
            try {
                if (response.isSuccess()) {
                    JSONObject body = response.getBody();
                    Receipt receipt = new Receipt(body);
                    receiptStore.save(receipt);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                synchronized (ReceiptService.this) {
                    // Uses the id captured when the fetch started, so an unsuccessful response
                    // or a receipt that fails to parse or save still clears its entry.
                    pendingFetches.remove(receipt.getId());
                }
            }
        }
    }

    private synchronized void fetchReceipt(int number) {
        // A single fetch is skipped while a full sync is running or while the same number is
        // already pending.
        if (syncTask != null || pendingFetches.containsKey(number)) {
            return;
        }

        // Only receipts already in the store are refetched; an unknown number does nothing.
        Receipt receipt = receiptStore.getReceiptById(number);
        if (receipt != null) {
            // fetch this receipt now
            ApiRequestBuilder req = ReceiptRequests.getReceiptRequest(number);
            req.sendWithCallback(new ReceiptFetchCallback(receipt));
            // track pending fetch
            pendingFetches.put(number, req);
        }
    }

    private synchronized void syncAllReceipts() {
        // don't attempt to sync more than once at a time
        if (syncTask != null) {
            return;
        }
        // The start bound is the last stored update time, so only receipts changed since then are
        // requested.
        Calendar after = DateUtils.fromMillis(UserPrefs.getInstance().getLastUpdatedDate());
        syncTask = ReceiptRequests.fetchReceipts(UserPrefs.getInstance().getId(), after);
        syncTask.sendWithCallback(new ReceiptSyncCallback());
    }
}
