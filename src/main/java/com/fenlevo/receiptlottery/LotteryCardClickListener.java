/*
 * Forwards a lottery card click to the host through the fragment's listener, which is set only
 * between onStart and onStop.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class LotteryCardClickListener implements View.OnClickListener {
    final GameSelectionFragment fragment;

    LotteryCardClickListener(GameSelectionFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.openLottery();
    }
}
