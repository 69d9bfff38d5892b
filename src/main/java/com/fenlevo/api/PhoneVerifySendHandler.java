package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ShareEvent;
import com.fenlevo.events.TimeoutEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Success becomes ShareEvent. Any failure becomes TimeoutEvent, whatever its cause.
 */
final class PhoneVerifySendHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            EventDispatcher.post(new ShareEvent(apiResponse));
        } else {
            EventDispatcher.post(new TimeoutEvent(apiResponse));
        }
    }
}
