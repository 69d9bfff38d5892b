package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.PrizesEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Forwards every prizes reply, failures included, as a PrizesEvent.
 */
final class PrizesResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        EventDispatcher.post(new PrizesEvent(apiResponse));
    }
}
