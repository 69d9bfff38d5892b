package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.ConfigEvent;
import com.fenlevo.events.LoginErrorEvent;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;
import com.fenlevo.network.ApiResponse;

/**
 * Success posts ConfigEvent and any failure posts LoginErrorEvent, so listeners handle the two
 * outcomes separately.
 */
final class EmailConnectCallback implements ResponseCallback {
    
    @Override
    public void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            EventDispatcher.post(new ConfigEvent(response));
        } else {
            EventDispatcher.post(new LoginErrorEvent(response));
        }
    }
}
