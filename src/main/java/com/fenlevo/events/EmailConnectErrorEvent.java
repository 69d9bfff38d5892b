/*
 * Posted by EmailConnectCallback for any authorization response that is not a success.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class EmailConnectErrorEvent extends BaseErrorEvent {
    
    public EmailConnectErrorEvent(ApiResponse response) {
        super(response);
    }
}
