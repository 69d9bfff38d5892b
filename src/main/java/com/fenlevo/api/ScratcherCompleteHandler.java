package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ScratcherCompleteFailedEvent;
import com.fenlevo.events.ScratcherCompletedEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

/**
 * On success the reply body is merged into UserPrefs before ScratcherCompletedEvent is posted, so listeners read
 * updated prefs. Failures go out as ScratcherCompleteFailedEvent.
 */
final class ScratcherCompleteHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            UserPrefs.getInstance().updateFromJson(apiResponse.getBody());
            EventDispatcher.post(new ScratcherCompletedEvent(apiResponse));
        } else {
            EventDispatcher.post(new ScratcherCompleteFailedEvent(apiResponse));
        }
    }
}
