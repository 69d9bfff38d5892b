package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ArchiveEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Forwards every archive reply, failures included, as an ArchiveEvent.
 */
final class ArchiveResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        EventDispatcher.post(new ArchiveEvent(apiResponse));
    }
}
