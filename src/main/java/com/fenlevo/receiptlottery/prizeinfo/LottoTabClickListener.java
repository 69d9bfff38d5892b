/*
 * Moves the PrizeInfoActivity pager to page 0, the lottery prize page, when the tab is clicked.
 */
package com.fenlevo.receiptlottery.prizeinfo;

import android.view.View;

class LottoTabClickListener implements View.OnClickListener {
    final PrizeInfoActivity activity;

    LottoTabClickListener(PrizeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pager.setCurrentItem(0);
    }
}
