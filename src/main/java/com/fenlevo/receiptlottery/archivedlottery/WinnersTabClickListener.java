/*
 * Click handler that scrolls the archive activity's pager, with animation, to page 1, the winners
 * list, through the activity's package-visible pager field.
 */
package com.fenlevo.receiptlottery.archivedlottery;

import android.view.View;

class WinnersTabClickListener implements View.OnClickListener {
    final ArchivedGamesWinnersActivity activity;

    WinnersTabClickListener(ArchivedGamesWinnersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pager.setCurrentItem(1, true);
    }
}
