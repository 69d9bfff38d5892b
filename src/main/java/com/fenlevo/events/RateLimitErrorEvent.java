package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Error event that exposes the error type, message and body through BaseErrorEvent.
 */
public class RateLimitErrorEvent extends BaseErrorEvent {
    
    public RateLimitErrorEvent(ApiResponse response) {
        super(response);
    }
}
