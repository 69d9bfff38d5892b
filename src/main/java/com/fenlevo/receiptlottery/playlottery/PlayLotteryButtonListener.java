/*
 * Decides what a play-again click does by comparing the stored credit balance with the ticket
 * cost, both read from UserPrefs. The listener reaches the hosting activity only through the
 * fragment it was built with, so it relies on that fragment still having an activity when the
 * click arrives.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.app.Activity;
import android.view.View;

import com.fenlevo.analytics.Analytics;
import com.fenlevo.receipts.UserPrefs;

class PlayLotteryButtonListener implements View.OnClickListener {
    final TicketPurchasedFragment fragment;

    PlayLotteryButtonListener(TicketPurchasedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Check to see if the user needs credits to play (credit balance is lower than cost).
        if (UserPrefs.getInstance().getCreditBalance() < UserPrefs.getInstance().getLotteryTicketCost()) {
            Analytics.tagPlayAgainPressed("False");
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
        } else {
            Analytics.tagPlayAgainPressed("True");
            // The cast requires PlayLotteryActivity as host, and the shared selection is cleared
            // before the new PlayLotteryFragment replaces this screen.
            PlayLotteryActivity activity = (PlayLotteryActivity) fragment.getActivity();
            activity.getSupportActionBar().show();
            activity.getTicketSelection().clear();
            activity.replaceFragment(PlayLotteryFragment.newInstance());
        }
    }
}
