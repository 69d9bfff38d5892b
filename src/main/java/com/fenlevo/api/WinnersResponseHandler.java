package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.WinnersEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Forwards every winners reply, failures included, as a WinnersEvent.
 */
final class WinnersResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        EventDispatcher.post(new WinnersEvent(apiResponse));
    }
}
