/*
 * On tap, records a Play Games visit tagged "Home", then asks the home screen's callbacks to open
 * the lottery.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.fenlevo.analytics.Analytics;

class HomeTabClickListener implements android.view.View.OnClickListener {
    final HomeScreen screen;

    HomeTabClickListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Analytics.tagPlayGamesVisited("Home");
        screen.callbacks.playLottery();
    }
}
