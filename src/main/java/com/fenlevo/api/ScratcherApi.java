package com.fenlevo.api;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.receipts.UserPrefs;

public class ScratcherApi {
    /**
     * The trailing slash is part of both scratcher paths.
     */
    protected static String purchasePath() {
        return String.format("user/%d/scratcher/purchase/", UserPrefs.getInstance().getId());
    }

    /**
     * Uses the ticket id stored in UserPrefs, so it must be set before completing.
     */
    protected static String completePath() {
        return String.format("user/%d/scratcher/complete/%d/", UserPrefs.getInstance().getId(),
                UserPrefs.getInstance().getCurrentScratchTicketId());
    }

    /**
     * On success, UserPrefs is updated and ScratcherPurchasedEvent is posted. On failure, ScratcherPurchaseFailedEvent is
     * posted.
     */
    public static void submitScratcherPurchase() {
        ApiRequestBuilder req = new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + purchasePath());
        req.addSessionKey();
        req.applyDefaultHeaders();
        req.sendWithCallback(new ScratcherPurchaseHandler());
    }

    /**
     * PUT on the complete path. Success posts ScratcherCompletedEvent; failure posts ScratcherCompleteFailedEvent.
     */
    public static void submitScratcherComplete() {
        ApiRequestBuilder req = new ApiRequestBuilder(Request.Method.PUT, AppConfig.getApiUrl() + completePath());
        req.addSessionKey();
        req.applyDefaultHeaders();
        req.sendWithCallback(new ScratcherCompleteHandler());
    }

}
