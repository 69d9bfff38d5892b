package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ActiveLotteryEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Only successes become ActiveLotteryEvent. Failed replies post no event.
 */
final class ActiveLotteryResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            EventDispatcher.post(new ActiveLotteryEvent(apiResponse));
        }
    }
}
