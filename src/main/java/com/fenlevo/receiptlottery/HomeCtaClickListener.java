package com.fenlevo.receiptlottery;

import android.view.View;

/**
 * Forwards CTA taps to the home screen's host.
 */
class HomeCtaClickListener implements android.view.View.OnClickListener {
    final HomeScreen screen;

    HomeCtaClickListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.callbacks.openCamera();
    }
}
