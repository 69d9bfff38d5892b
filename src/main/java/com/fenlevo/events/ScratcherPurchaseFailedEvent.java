/*
 * BaseErrorEvent subtype, so handlers get the response's error type and message directly.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class ScratcherPurchaseFailedEvent extends BaseErrorEvent {
    
    public ScratcherPurchaseFailedEvent(ApiResponse response) {
        super(response);
    }
}
