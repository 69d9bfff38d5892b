package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by ReceiptSyncCallback when a receipt sync fails.
 */
public class NetworkErrorEvent extends BaseErrorEvent {
    
    public NetworkErrorEvent(ApiResponse response) {
        super(response);
    }
}
