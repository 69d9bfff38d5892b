package com.fenlevo.analytics;

import com.fenlevo.receipts.UserPrefs;
import com.tune.Tune;

public class ReceiptUploadTracker {
    /**
     * Measures "Receipt Upload" only while the flag is set. The flag is cleared right after, so
     * repeat calls do nothing.
     */
    public static void trackPendingReceiptUpload() {
        if (UserPrefs.getInstance().isTrackFirstUpload()) {
            Tune.getInstance().measureEvent("Receipt Upload");
            UserPrefs.getInstance().setTrackFirstUpload(false);
        }
    }
}
