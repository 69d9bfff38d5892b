/*
 * Posted by EmailConnectCallback only when the authorization response is a success.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class EmailConnectEvent extends BaseEvent {
    
    public EmailConnectEvent(ApiResponse response) {
        super(response);
    }
    
}
