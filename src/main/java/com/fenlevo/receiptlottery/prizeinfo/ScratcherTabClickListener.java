/*
 * Moves the PrizeInfoActivity pager to page 1, the scratcher prize page, when the tab is clicked.
 */
package com.fenlevo.receiptlottery.prizeinfo;

import android.view.View;

class ScratcherTabClickListener implements View.OnClickListener {
    final PrizeInfoActivity activity;

    ScratcherTabClickListener(PrizeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pager.setCurrentItem(1);
    }
}
