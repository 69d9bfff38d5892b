package com.fenlevo.receiptlottery;

class BridgeFinishRunnable implements Runnable {

    final WebViewActivity.WebViewBridge bridge;

    BridgeFinishRunnable(WebViewActivity.WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // finishOnDone picks between closing the screen and reloading the page.
        if (bridge.activity.finishOnDone) {
            bridge.activity.finish();
        } else {
            bridge.activity.reloadPage();
        }
    }
}
