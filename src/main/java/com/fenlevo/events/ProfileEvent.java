/*
 * Posted by AuthCallback after a successful auth response has updated UserPrefs.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class ProfileEvent extends BaseEvent {
    
    public ProfileEvent(ApiResponse response) {
        super(response);
    }
    
}
