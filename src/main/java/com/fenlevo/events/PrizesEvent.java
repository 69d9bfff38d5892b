/*
 * Carries one ApiResponse under its own type, read back via getResponse.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class PrizesEvent extends BaseEvent {
    
    public PrizesEvent(ApiResponse response) {
        super(response);
    }
}
