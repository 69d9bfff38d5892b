package com.fenlevo.receiptlottery;

class BridgeRefreshRunnable implements Runnable {

    final WebViewActivity.WebViewBridge bridge;

    BridgeRefreshRunnable(WebViewActivity.WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // Refresh maps to openQuickTrip on the bridge's activity.
        bridge.activity.openQuickTrip();
    }
}
