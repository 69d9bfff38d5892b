/*
 * Continues a ticket already in progress. It resubmits the purchase request, then swaps the resume
 * button for the progress bar until a purchase event arrives.
 */
package com.fenlevo.receiptlottery.scratcher;

import android.view.View;

import com.fenlevo.api.ScratcherApi;

class ResumeClickListener implements View.OnClickListener {

    final ScratcherTicketFragment fragment;

    ResumeClickListener(ScratcherTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ScratcherApi.submitScratcherPurchase();

        fragment.resumeButton.setVisibility(View.GONE);
        fragment.bottomEmptyView.setVisibility(View.VISIBLE);
    }
}
