/*
 * Handles auth replies for Login. A success stores the body in UserPrefs before posting
 * ProfileEvent, so listeners already see the new values; any other result posts AppErrorEvent.
 */
package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.AppErrorEvent;
import com.fenlevo.events.ProfileEvent;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

final class AuthCallback implements ResponseCallback {
    
    @Override
    public void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            UserPrefs.getInstance().updateFromJson(response.getBody());
            EventDispatcher.post(new ProfileEvent(response));
        } else {
            EventDispatcher.post(new AppErrorEvent(response));
        }
    }
}
