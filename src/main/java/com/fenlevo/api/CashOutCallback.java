package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.CashOutEvent;
import com.fenlevo.events.CashOutErrorEvent;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;
import com.fenlevo.network.ApiResponse;

/**
 * Success posts a CashOutEvent and any other result a CashOutErrorEvent, so each response
 * posts exactly one event.
 */
final class CashOutCallback implements ResponseCallback {
    
    @Override
    public void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            EventDispatcher.post(new CashOutEvent(response));
        } else {
            EventDispatcher.post(new CashOutErrorEvent(response));
        }
    }
}
