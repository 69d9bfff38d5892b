/*
 * Forwards clicks on the tutorial's start button to the fragment's onStartClicked.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final LotteryTutorialFragment fragment;

    StartClickListener(LotteryTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onStartClicked();
    }
}
