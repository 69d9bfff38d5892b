/*
 * Spends tokens to start a ticket. It submits the purchase request, hides the start button and
 * shows the progress bar, which a successful purchase event later hides.
 */
package com.fenlevo.receiptlottery.scratcher;

import android.view.View;

import com.fenlevo.api.ScratcherApi;

class StartWithTokenClickListener implements View.OnClickListener {

    final ScratcherTicketFragment fragment;

    StartWithTokenClickListener(ScratcherTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ScratcherApi.submitScratcherPurchase();

        fragment.startButton.setVisibility(View.GONE);
        fragment.bottomEmptyView.setVisibility(View.VISIBLE);
    }
}
