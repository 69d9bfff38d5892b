/*
 * Starts a quick pick: it shows the overlay, empties the ticket and resets the controls, then
 * draws seven numbers, writes them into the ticket and schedules the staggered highlight.
 * FinishPickRunnable later hides the overlay.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.view.View;

import com.fenlevo.receiptlottery.R;

class RandomPickClickListener implements View.OnClickListener {
    final PlayLotteryFragment owner;

    RandomPickClickListener(PlayLotteryFragment owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.overlay.setVisibility(View.VISIBLE);

        owner.ticketDraft.clear();
        owner.updateControls(owner.ticketDraft);

        owner.randomPickButton.setText(owner.getString(R.string.selecting_random_numbers));
        owner.pickRandomNumbers();
        owner.showPickedNumbers();
        owner.highlightPickedNumbers();
    }
}
