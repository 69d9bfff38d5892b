package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

/**
 * The active tickets have arrived. Its listeners subscribe to AuthEvent, which this extends, so
 * the bus delivers it to them.
 */
public class ActiveLotteryEvent extends AuthEvent {

    public ActiveLotteryEvent(ApiResponse response) {
        super(response);
    }
}
