/*
 * Base for non-error events: holds the ApiResponse and returns it whole through getResponse.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public abstract class BaseEvent {
    
    private final ApiResponse response;
    
    public BaseEvent(ApiResponse response) {
        this.response = response;
    }
    
    public ApiResponse getResponse() {
        return this.response;
    }
}
