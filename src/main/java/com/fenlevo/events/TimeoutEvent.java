package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Error event that exposes the error type, message and body through BaseErrorEvent.
 */
public class TimeoutEvent extends BaseErrorEvent {
    
    public TimeoutEvent(ApiResponse response) {
        super(response);
    }
}
