/*
 * Wraps one ApiResponse; handlers tell it apart from siblings by class.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class ScratcherPurchasedEvent extends BaseEvent {
    
    public ScratcherPurchasedEvent(ApiResponse response) {
        super(response);
    }
    
}
