package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by EmailConnectCallback when email authorization succeeds.
 */
public class ConfigEvent extends BaseEvent {
    
    public ConfigEvent(ApiResponse response) {
        super(response);
    }
    
}
