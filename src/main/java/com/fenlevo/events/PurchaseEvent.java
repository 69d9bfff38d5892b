package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by CashOutCallback only when the cash-out submit succeeds.
 */
public class PurchaseEvent extends BaseEvent {
    
    public PurchaseEvent(ApiResponse response) {
        super(response);
    }
    
}
