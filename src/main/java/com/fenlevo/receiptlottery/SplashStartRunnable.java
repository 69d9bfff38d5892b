/*
 * Calls the splash screen's openNextScreen when run, so the move can be posted to a handler or
 * delayed.
 */
package com.fenlevo.receiptlottery;

class SplashStartRunnable implements Runnable {

    final SplashActivity activity;

    SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openNextScreen();
    }
}
