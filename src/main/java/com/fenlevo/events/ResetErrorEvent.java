package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Error event whose accessors all read from the wrapped response.
 */
public class ResetErrorEvent extends BaseErrorEvent {
    
    public ResetErrorEvent(ApiResponse response) {
        super(response);
    }
}
