/*
 * Opens the camera, hides the no-receipts prompt, and stores should_show_no_receipts_cta as false;
 * apply writes that preference asynchronously.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class NoReceiptsCtaClickListener implements android.view.View.OnClickListener {
    final HomeScreen screen;

    NoReceiptsCtaClickListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.callbacks.openCamera();
        screen.noReceiptsCta.setVisibility(View.GONE);
        screen.prefs.edit().putBoolean("should_show_no_receipts_cta", false).apply();
    }
}
