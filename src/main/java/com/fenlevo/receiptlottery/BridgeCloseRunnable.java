/*
 * Finishes the activity that owns the given web view bridge when run, closing that screen every
 * time.
 */
package com.fenlevo.receiptlottery;

class BridgeCloseRunnable implements Runnable {

    final WebViewActivity.WebViewBridge bridge;

    BridgeCloseRunnable(WebViewActivity.WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.activity.finish();
    }
}
