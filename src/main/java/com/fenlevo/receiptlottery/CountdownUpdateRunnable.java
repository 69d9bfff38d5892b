/*
 * Applies one countdown tick to GameSelectionFragment's lottery card on the UI thread, given the
 * milliseconds left until the drawing cutoff. The price tag's visibility acts as the open/closed
 * flag. The card's background, tag and click listener are switched only when that state flips,
 * while the countdown text is rewritten on every open tick.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.fenlevo.utils.FormatUtils;

class CountdownUpdateRunnable implements Runnable {
    final GameSelectionFragment fragment;
    /**
     * Milliseconds to the cutoff on the estimated server clock, fixed when CountdownTask posted
     * this runnable; it goes negative once the cutoff has passed.
     */
    final long remaining;

    CountdownUpdateRunnable(GameSelectionFragment fragment, long remaining) {
        this.fragment = fragment;
        this.remaining = remaining;
    }

    @Override
    public void run() {
        // A tick can be posted while the fragment is not showing; such ticks are skipped so no
        // views are touched.
        if (fragment.isVisible()) {
            // Zero counts as closed, so a tick landing exactly on the cutoff shows the draw-time
            // text.
            if (remaining <= 0) {
                if (fragment.lotteryPriceTag.getVisibility() == View.VISIBLE) {
                    // we've passed the designated time, do any final UI changes before ending the contest
                    fragment.lotteryCountdownText.setText(fragment.getString(R.string.draw_time));
                    fragment.lotteryCard.setBackgroundResource(R.drawable.game_pick_lottery_closed);
                    fragment.lotteryPriceTag.setVisibility(View.INVISIBLE);
                    // Clearing the listener makes the closed card inert; the open branch below
                    // attaches a fresh one if a later sync moves the cutoff ahead.
                    fragment.lotteryCard.setOnClickListener(null);
                }
            } else {
                // there's still time left, update the remaining time
                if (!(fragment.lotteryPriceTag.getVisibility() == View.VISIBLE)) {
                    fragment.lotteryCard.setBackgroundResource(R.drawable.game_pick_lottery);
                    fragment.lotteryPriceTag.setVisibility(View.VISIBLE);
                    fragment.lotteryCard.setOnClickListener(fragment.lotteryClickListener());
                }
                fragment.lotteryCountdownText.setText(fragment.getString(R.string.drawing_closes_x, FormatUtils.formatDuration(remaining)));
            }
        }
    }
}
