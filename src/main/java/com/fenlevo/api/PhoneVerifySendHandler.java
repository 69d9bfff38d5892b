package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.CodeSentEvent;
import com.fenlevo.events.CodeSendErrorEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Success becomes CodeSentEvent. Any failure becomes CodeSendErrorEvent, whatever its cause.
 */
final class PhoneVerifySendHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            EventDispatcher.post(new CodeSentEvent(apiResponse));
        } else {
            EventDispatcher.post(new CodeSendErrorEvent(apiResponse));
        }
    }
}
