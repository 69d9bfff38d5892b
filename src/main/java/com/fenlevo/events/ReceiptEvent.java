package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by BuyTokensCallback after preferences take the response body.
 */
public class ReceiptEvent extends BaseEvent {
    
    public ReceiptEvent(ApiResponse response) {
        super(response);
    }
    
}
