/*
 * BaseErrorEvent subtype, so handlers get getErrorType and getMessage from the response.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class NotificationsErrorEvent extends BaseErrorEvent {
    
    public NotificationsErrorEvent(ApiResponse response) {
        super(response);
    }
}
