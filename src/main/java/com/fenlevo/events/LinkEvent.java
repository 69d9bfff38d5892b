package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by DashboardSync only on success, after preferences are updated.
 */
public class LinkEvent extends BaseEvent {
    
    public LinkEvent(ApiResponse response) {
        super(response);
    }
    
}
