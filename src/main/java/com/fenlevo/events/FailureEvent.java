package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Error event whose accessors all read from the wrapped response.
 */
public class FailureEvent extends BaseErrorEvent {
    
    public FailureEvent(ApiResponse response) {
        super(response);
    }
}
