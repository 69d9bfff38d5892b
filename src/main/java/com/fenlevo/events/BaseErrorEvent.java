/*
 * Base for error events. It holds an ApiResponse and passes through its error type and message,
 * while keeping the JSON body protected so that only subclasses such as AppErrorEvent parse it.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

import org.json.JSONObject;

public abstract class BaseErrorEvent {
    
    private final ApiResponse response;
    
    public BaseErrorEvent(ApiResponse response) {
        this.response = response;
    }
    
    public String getErrorType() {
        return this.response.getErrorType();
    }
    
    public String getMessage() {
        return this.response.getMessage();
    }
    
    protected JSONObject getBody() {
        return this.response.getBody();
    }
}
