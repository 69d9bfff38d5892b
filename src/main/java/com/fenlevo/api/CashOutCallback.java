package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.PurchaseEvent;
import com.fenlevo.events.ValidationErrorEvent;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;
import com.fenlevo.network.ApiResponse;

/**
 * Success posts a PurchaseEvent and any other result a ValidationErrorEvent, so each response
 * posts exactly one event.
 */
final class CashOutCallback implements ResponseCallback {
    
    @Override
    public void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            EventDispatcher.post(new PurchaseEvent(response));
        } else {
            EventDispatcher.post(new ValidationErrorEvent(response));
        }
    }
}
