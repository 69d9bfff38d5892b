package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ArchivedDrawingEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Forwards every drawing reply, failures included, as an ArchivedDrawingEvent.
 */
final class ArchiveDrawingResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        EventDispatcher.post(new ArchivedDrawingEvent(apiResponse));
    }
}
