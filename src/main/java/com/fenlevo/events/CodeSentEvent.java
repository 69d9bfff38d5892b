/*
 * Distinct BaseEvent type around an ApiResponse, adding no fields of its own.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class CodeSentEvent extends BaseEvent {
    
    public CodeSentEvent(ApiResponse response) {
        super(response);
    }
}
