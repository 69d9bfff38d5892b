/*
 * Last quick-pick step, posted with the same delay as the seventh highlight: it marks that number
 * as the red mega number, restores the quick pick label, refreshes the grid and controls, and
 * hides the overlay.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.view.View;

import com.fenlevo.receiptlottery.R;

class FinishPickRunnable implements Runnable {
    final PlayLotteryFragment owner;
    final PlayLotteryFragment.TicketNumber item;

    FinishPickRunnable(PlayLotteryFragment owner, PlayLotteryFragment.TicketNumber item) {
        super();

        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        item.setWinning(true);

        owner.numberAdapter.notifyDataSetChanged();

        owner.randomPickButton.setText(owner.getString(R.string.quick_pick));
        owner.updateControls(owner.ticketDraft);

        owner.overlay.setVisibility(View.GONE);
    }
}
