package com.fenlevo.receiptlottery;

class BridgeFinishRunnable implements Runnable {

    final WebViewActivity.WebViewBridge bridge;

    BridgeFinishRunnable(WebViewActivity.WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // finishOnDone picks between closing the screen and handling the pending deep link.
        if (bridge.activity.finishOnDone) {
            bridge.activity.finish();
        } else {
            bridge.activity.handleDeepLink();
        }
    }
}
