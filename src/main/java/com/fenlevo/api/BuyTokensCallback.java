package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.BuyTokensErrorEvent;
import com.fenlevo.events.TokensBoughtEvent;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

final class BuyTokensCallback implements ResponseCallback {
    
    @Override
    public void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            // Preferences are updated before posting, so a TokensBoughtEvent listener already sees the
            // values from this response.
            UserPrefs.getInstance().updateFromJson(response.getBody());
            EventDispatcher.post(new TokensBoughtEvent(response));
        } else {
            EventDispatcher.post(new BuyTokensErrorEvent(response));
        }
    }
}
