/*
 * Closes the web view screen when its close control is tapped, with no confirmation and no result
 * set.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebViewCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
