package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by BuyTokensCallback when a token purchase fails.
 */
public class BuyTokensErrorEvent extends BaseErrorEvent {
    
    public BuyTokensErrorEvent(ApiResponse response) {
        super(response);
    }
}
