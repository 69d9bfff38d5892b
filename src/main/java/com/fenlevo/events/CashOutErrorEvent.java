package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by CashOutCallback for any cash-out submit that is not a success.
 */
public class CashOutErrorEvent extends BaseErrorEvent {
    
    public CashOutErrorEvent(ApiResponse response) {
        super(response);
    }
}
