/*
 * Handles a tap on the result screen's scoreboard header. It logs the press under the loser label,
 * then has the host activity add the credit scoreboard tutorial, tagged with that fragment's
 * simple class name.
 */
package com.fenlevo.receiptlottery.scratcher;

import android.view.View;

import com.fenlevo.analytics.Analytics;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.CreditScoreboardTutorialFragment;

class LoserClickListener implements View.OnClickListener {

    final ScratcherTicketFragment fragment;

    LoserClickListener(ScratcherTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The analytics tag is sent before the cast. A host that is not a BaseActivity makes the
        // cast throw ClassCastException.
        Analytics.tagScoreboardPressed("Scratcher Loser");

        ((BaseActivity) fragment.getActivity()).addTaggedFragmentWithAnimation(
                CreditScoreboardTutorialFragment.newInstance(),
                CreditScoreboardTutorialFragment.class.getSimpleName());
    }
}
