package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by BuyTokensCallback after preferences take the response body.
 */
public class TokensBoughtEvent extends BaseEvent {
    
    public TokensBoughtEvent(ApiResponse response) {
        super(response);
    }
    
}
