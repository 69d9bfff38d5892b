/*
 * Hides the web view screen's progress view once a page reports full progress. It also sends page
 * progress and JavaScript console messages to the debug log.
 */
package com.fenlevo.receiptlottery;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenlevo.AppLogger;

class WebViewChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            activity.progressView.setVisibility(View.GONE);
        }
        AppLogger.debug("WebView", "Progress " + newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        AppLogger.debug("WebView", consoleMessage.message() + " -- From line "
                                         + consoleMessage.lineNumber() + " of "
                                         + consoleMessage.sourceId());
        // Returning true marks the console message as handled, so the WebView does not log it
        // again.
        return true;
    }
}
