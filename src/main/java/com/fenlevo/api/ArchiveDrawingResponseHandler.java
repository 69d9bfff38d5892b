package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ListEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Forwards every drawing reply, failures included, as a ListEvent.
 */
final class ArchiveDrawingResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        EventDispatcher.post(new ListEvent(apiResponse));
    }
}
