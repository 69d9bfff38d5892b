/*
 * Posted by DashboardSync only for successful responses, after UserPrefs is updated.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class DashboardEvent extends BaseEvent {
    
    public DashboardEvent(ApiResponse response) {
        super(response);
    }
    
}
