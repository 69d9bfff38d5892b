package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by CashOutCallback for any cash-out submit that is not a success.
 */
public class ValidationErrorEvent extends BaseErrorEvent {
    
    public ValidationErrorEvent(ApiResponse response) {
        super(response);
    }
}
