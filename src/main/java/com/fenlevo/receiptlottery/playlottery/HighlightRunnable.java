/*
 * One delayed step of the quick-pick animation: it marks one picked number as chosen and redraws
 * the grid, so that cell turns into a gray circle.
 */
package com.fenlevo.receiptlottery.playlottery;

class HighlightRunnable implements Runnable {
    final PlayLotteryFragment owner;
    final PlayLotteryFragment.TicketNumber item;

    HighlightRunnable(PlayLotteryFragment owner, PlayLotteryFragment.TicketNumber item) {
        super();

        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        item.setChosen(true);
        owner.numberAdapter.notifyDataSetChanged();
    }
}
