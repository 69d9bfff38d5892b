/*
 * Error event that reads its error type and message from the stored ApiResponse.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class LotteryPurchaseErrorEvent extends BaseErrorEvent {
    
    public LotteryPurchaseErrorEvent(ApiResponse response) {
        super(response);
    }
}
