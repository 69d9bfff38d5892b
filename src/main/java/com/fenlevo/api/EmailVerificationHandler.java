package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.VerificationEmailEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Only successes become VerificationEmailEvent. Failed replies post no event.
 */
final class EmailVerificationHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            EventDispatcher.post(new VerificationEmailEvent(apiResponse));
        }
    }
}
