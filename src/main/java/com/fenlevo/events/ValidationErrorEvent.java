package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by ItemSyncCallback for any item sync that is not a success.
 */
public class ValidationErrorEvent extends BaseErrorEvent {
    
    public ValidationErrorEvent(ApiResponse response) {
        super(response);
    }
}
