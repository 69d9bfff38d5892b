/*
 * Starts another game from the result screen. It logs the play-again event, then asks the host's
 * selection listener to play a scratcher, passing false.
 */
package com.fenlevo.receiptlottery.scratcher;

import android.view.View;

import com.localytics.android.Localytics;

class PlayAgainClickListener implements View.OnClickListener {

    final ScratcherTicketFragment fragment;

    PlayAgainClickListener(ScratcherTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Localytics.tagEvent("PlayScratcher.PlayAgain.PRESSED");
        fragment.listener.playScratcher(false);
    }
}
