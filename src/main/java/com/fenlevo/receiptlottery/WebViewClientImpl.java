/*
 * Drives page loading for the web view screen. Load errors are logged and replaced with a built-in
 * error page from string resources. The progress view is shown when a page starts, and history is
 * cleared after a reload the activity marked as pending. Two kinds of links are intercepted.
 * Mailto links become an ACTION_SEND intent with the address, subject, copy and body filled in,
 * and Play Store links open the store. Every other URL loads in the WebView.
 */
package com.fenlevo.receiptlottery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlevo.AppContext;
import com.fenlevo.AppLogger;
import com.fenlevo.utils.AndroidUtils;

import java.util.Locale;

class WebViewClientImpl extends WebViewClient {

    final WebViewActivity activity;

    WebViewClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        AppLogger.error("WebView", String.format(Locale.US, "ERROR %d-%s loading '%s'", errorCode, description, failingUrl));
        WebViewActivity.loadHtmlData(view, AppContext.getContext().getString(R.string.webview_errorhtml));
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        AppLogger.debug("WebView", String.format("LOAD RESOURCE '%s'", url));
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.pendingReload) {
            // The flag is reset before clearing, so only the first page that finishes after a
            // reload drops the back history.
            activity.pendingReload = false;
            view.clearHistory();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        if (url.startsWith("mailto:")) {
            final MailTo mailTo = MailTo.parse(url);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            // The CC extra gets an array only when the link has a copy address, and null
            // otherwise.
            i.putExtra(Intent.EXTRA_CC, mailTo.getCc() != null ? new String[]{mailTo.getCc()} : null);
            i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            view.getContext().startActivity(i);
            view.reload();
            handled = true;
        } else if (url.contains("market://")) {
            AndroidUtils.openPlayStore(activity);
            handled = true;
        }
        // Returning false lets the WebView load the URL itself.
        return handled;
    }
}
