/*
 * BaseErrorEvent subtype exposing the response's error type and message to handlers.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class CodeValidateErrorEvent extends BaseErrorEvent {
    
    public CodeValidateErrorEvent(ApiResponse response) {
        super(response);
    }
}
