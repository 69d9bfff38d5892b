package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by BuyTokensCallback when a token purchase fails.
 */
public class NetworkErrorEvent extends BaseErrorEvent {
    
    public NetworkErrorEvent(ApiResponse response) {
        super(response);
    }
}
