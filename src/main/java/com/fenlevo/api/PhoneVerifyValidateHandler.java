package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ReportEvent;
import com.fenlevo.events.ServerErrorEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Success becomes ReportEvent. Any failure becomes ServerErrorEvent, whatever its cause.
 */
final class PhoneVerifyValidateHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            EventDispatcher.post(new ReportEvent(apiResponse));
        } else {
            EventDispatcher.post(new ServerErrorEvent(apiResponse));
        }
    }
}
