package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by CashOutCallback only when the cash-out submit succeeds.
 */
public class CashOutEvent extends BaseEvent {
    
    public CashOutEvent(ApiResponse response) {
        super(response);
    }
    
}
