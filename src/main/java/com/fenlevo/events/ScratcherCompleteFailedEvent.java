/*
 * Error event carrying the ApiResponse, whose type and message it exposes to handlers.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class ScratcherCompleteFailedEvent extends BaseErrorEvent {

    public ScratcherCompleteFailedEvent(ApiResponse response) {
        super(response);
    }
}
