/*
 * Posts the profile event for a finished Facebook sign-up when run. FacebookSignUpCallback uses it
 * to delay that event until the success screen has been shown.
 */
package com.fenlevo.receiptlottery;

import com.fenlevo.EventBus;
import com.fenlevo.events.ProfileEvent;
import com.fenlevo.network.ApiResponse;

class DelayedSignUpRunnable implements Runnable {

    final FacebookSignUpCallback parent;
    final ApiResponse result;

    DelayedSignUpRunnable(FacebookSignUpCallback parent, ApiResponse result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        EventBus.post(new ProfileEvent(result));
    }
}
