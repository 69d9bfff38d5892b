package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Error event whose accessors all read from the wrapped response.
 */
public class ServerErrorEvent extends BaseErrorEvent {
    
    public ServerErrorEvent(ApiResponse response) {
        super(response);
    }
}
