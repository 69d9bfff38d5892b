package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.LotteryPurchaseEvent;
import com.fenlevo.events.LotteryPurchaseErrorEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

/**
 * On success the reply body is merged into UserPrefs before LotteryPurchaseEvent is posted. Failures go out as
 * LotteryPurchaseErrorEvent.
 */
final class PurchaseResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            UserPrefs.getInstance().updateFromJson(apiResponse.getBody());
            EventDispatcher.post(new LotteryPurchaseEvent(apiResponse));
        } else {
            EventDispatcher.post(new LotteryPurchaseErrorEvent(apiResponse));
        }
    }
}
