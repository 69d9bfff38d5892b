package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ErrorEvent;
import com.fenlevo.events.LoadEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

/**
 * On success the reply body is merged into UserPrefs before LoadEvent is posted, so listeners read
 * updated prefs. Failures go out as ErrorEvent.
 */
final class ScratcherCompleteHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            UserPrefs.getInstance().updateFromJson(apiResponse.getBody());
            EventDispatcher.post(new LoadEvent(apiResponse));
        } else {
            EventDispatcher.post(new ErrorEvent(apiResponse));
        }
    }
}
