/*
 * Posts PasswordResetEvent for every response, success or failure, so listeners must inspect the
 * response to tell them apart.
 */
package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.PasswordResetEvent;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;
import com.fenlevo.network.ApiResponse;

final class EmailPassCallback implements ResponseCallback {
    
    @Override
    public void onResult(ApiResponse response) {
        EventDispatcher.post(new PasswordResetEvent(response));
    }
}
