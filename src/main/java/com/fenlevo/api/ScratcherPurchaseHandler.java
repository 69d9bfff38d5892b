package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.FailureEvent;
import com.fenlevo.events.SaveEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

/**
 * On success the reply body is merged into UserPrefs before SaveEvent is posted, so listeners read
 * updated prefs. Failures go out as FailureEvent.
 */
final class ScratcherPurchaseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            UserPrefs.getInstance().updateFromJson(apiResponse.getBody());
            EventDispatcher.post(new SaveEvent(apiResponse));
        } else {
            EventDispatcher.post(new FailureEvent(apiResponse));
        }
    }
}
