package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.EmailConnectEvent;
import com.fenlevo.events.EmailConnectErrorEvent;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;
import com.fenlevo.network.ApiResponse;

/**
 * Success posts EmailConnectEvent and any failure posts EmailConnectErrorEvent, so listeners handle the two
 * outcomes separately.
 */
final class EmailConnectCallback implements ResponseCallback {
    
    @Override
    public void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            EventDispatcher.post(new EmailConnectEvent(response));
        } else {
            EventDispatcher.post(new EmailConnectErrorEvent(response));
        }
    }
}
