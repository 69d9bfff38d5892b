/*
 * Singleton CachedGetRequest for the current user's dashboard; a successful response is copied
 * into UserPrefs before DashboardEvent is posted.
 */
package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.DashboardEvent;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

public class DashboardSync extends CachedGetRequest {
    
    /**
     * Built at class load, and the private constructor keeps it the only instance.
     */
    private static final DashboardSync instance = new DashboardSync();
    
    private DashboardSync() {
        
    }
    
    public static DashboardSync getInstance() {
        return instance;
    }
    
    @Override
    protected void handleResponse(ApiResponse response) {
        // A failed response posts no event here. Only a success updates preferences and then posts
        // DashboardEvent.
        if (response.isSuccess()) {
            UserPrefs.getInstance().updateFromJson(response.getBody());
            EventDispatcher.post(new DashboardEvent(response));
        }
    }
    
    @Override
    protected String endpoint() {
        // Uses the id in UserPrefs at call time, e.g. id 42 gives user/42/dashboard.
        return String.format("user/%d/dashboard", UserPrefs.getInstance().getId());
    }
}
