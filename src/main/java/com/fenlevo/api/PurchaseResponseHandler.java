package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.AdEvent;
import com.fenlevo.events.ResetErrorEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

/**
 * On success the reply body is merged into UserPrefs before AdEvent is posted. Failures go out as
 * ResetErrorEvent.
 */
final class PurchaseResponseHandler implements ApiRequestBuilder.ResponseCallback {


    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            UserPrefs.getInstance().updateFromJson(apiResponse.getBody());
            EventDispatcher.post(new AdEvent(apiResponse));
        } else {
            EventDispatcher.post(new ResetErrorEvent(apiResponse));
        }
    }
}
