/*
 * Gives an ApiResponse its own BaseEvent type, so handlers can select it by class.
 */
package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

public class ArchiveEvent extends BaseEvent {
    
    public ArchiveEvent(ApiResponse response) {
        super(response);
    }
    
}
