package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.PayoutsEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Forwards every payouts reply, failures included, as a PayoutsEvent.
 */
final class PayoutsResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        EventDispatcher.post(new PayoutsEvent(apiResponse));
    }
}
