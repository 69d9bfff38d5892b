package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.RefreshEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Forwards every prizes reply, failures included, as a RefreshEvent.
 */
final class PrizesResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        EventDispatcher.post(new RefreshEvent(apiResponse));
    }
}
