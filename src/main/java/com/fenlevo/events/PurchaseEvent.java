package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by ItemSyncCallback only when the item sync succeeds.
 */
public class PurchaseEvent extends BaseEvent {
    
    public PurchaseEvent(ApiResponse response) {
        super(response);
    }
    
}
