/*
 * Clears awaitingGoogleResult when the web view's error dialog is dismissed, so later Google
 * connection failures are handled again.
 */
package com.fenlevo.receiptlottery;

class ResetFlagCallback implements WebViewActivity.WebViewErrorDialog.DismissListener {

    final WebViewActivity activity;

    ResetFlagCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        activity.awaitingGoogleResult = false;
    }
}
