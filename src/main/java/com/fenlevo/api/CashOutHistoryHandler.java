package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.CashOutHistoryEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Only successes become CashOutHistoryEvent. Failed replies post no event.
 */
final class CashOutHistoryHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            EventDispatcher.post(new CashOutHistoryEvent(apiResponse));
        }
    }
}
