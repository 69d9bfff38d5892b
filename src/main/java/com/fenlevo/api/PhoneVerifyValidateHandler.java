package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.CodeValidatedEvent;
import com.fenlevo.events.CodeValidateErrorEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Success becomes CodeValidatedEvent. Any failure becomes CodeValidateErrorEvent, whatever its cause.
 */
final class PhoneVerifyValidateHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            EventDispatcher.post(new CodeValidatedEvent(apiResponse));
        } else {
            EventDispatcher.post(new CodeValidateErrorEvent(apiResponse));
        }
    }
}
