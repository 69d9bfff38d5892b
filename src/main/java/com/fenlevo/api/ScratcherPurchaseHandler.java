package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ScratcherPurchaseFailedEvent;
import com.fenlevo.events.ScratcherPurchasedEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

/**
 * On success the reply body is merged into UserPrefs before ScratcherPurchasedEvent is posted, so listeners read
 * updated prefs. Failures go out as ScratcherPurchaseFailedEvent.
 */
final class ScratcherPurchaseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            UserPrefs.getInstance().updateFromJson(apiResponse.getBody());
            EventDispatcher.post(new ScratcherPurchasedEvent(apiResponse));
        } else {
            EventDispatcher.post(new ScratcherPurchaseFailedEvent(apiResponse));
        }
    }
}
