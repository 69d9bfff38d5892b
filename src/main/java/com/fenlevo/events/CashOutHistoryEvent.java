/*
 * BaseEvent subtype carrying one ApiResponse, reachable through the inherited getResponse.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class CashOutHistoryEvent extends BaseEvent {
    
    public CashOutHistoryEvent(ApiResponse response) {
        super(response);
    }
}
