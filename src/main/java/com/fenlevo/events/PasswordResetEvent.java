/*
 * Posted by EmailPassCallback for every response, whether or not it succeeded.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class PasswordResetEvent extends BaseEvent {
    
    public PasswordResetEvent(ApiResponse response) {
        super(response);
    }
}
