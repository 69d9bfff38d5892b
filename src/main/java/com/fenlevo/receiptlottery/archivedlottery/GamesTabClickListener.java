/*
 * Click handler that scrolls the archive activity's pager, with animation, to page 0, the past
 * games list, through the activity's package-visible pager field.
 */
package com.fenlevo.receiptlottery.archivedlottery;

import android.view.View;

class GamesTabClickListener implements View.OnClickListener {
    final ArchivedGamesWinnersActivity activity;

    GamesTabClickListener(ArchivedGamesWinnersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pager.setCurrentItem(0, true);
    }
}
