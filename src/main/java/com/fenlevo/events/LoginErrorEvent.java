package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * Posted by EmailConnectCallback when email authorization fails.
 */
public class LoginErrorEvent extends BaseErrorEvent {
    
    public LoginErrorEvent(ApiResponse response) {
        super(response);
    }
}
