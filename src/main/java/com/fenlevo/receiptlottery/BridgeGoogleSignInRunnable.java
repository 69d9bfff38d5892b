package com.fenlevo.receiptlottery;

class BridgeGoogleSignInRunnable implements Runnable {

    final WebViewActivity.WebViewBridge bridge;

    BridgeGoogleSignInRunnable(WebViewActivity.WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // The bridge's "GoogleSignIn" command starts the Google sign-in on its activity.
        bridge.activity.signInWithGoogle();
    }
}
