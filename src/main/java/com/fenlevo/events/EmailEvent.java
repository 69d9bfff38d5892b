package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by EmailPassCallback whether the request succeeded or failed.
 */
public class EmailEvent extends BaseEvent {
    
    public EmailEvent(ApiResponse response) {
        super(response);
    }
}
