/*
 * Logs a scoreboard press tagged "Game Selection" and opens the credit scoreboard tutorial through
 * the host, which must be a BaseActivity. It matches HomeScoreboardClickListener apart from the
 * tag.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.fenlevo.analytics.Analytics;

class ScoreboardClickListener implements View.OnClickListener {
    final GameSelectionFragment fragment;

    ScoreboardClickListener(GameSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Analytics.tagScoreboardPressed("Game Selection");
        ((BaseActivity)fragment.getActivity()).addTaggedFragmentWithAnimation(CreditScoreboardTutorialFragment.newInstance()
                , CreditScoreboardTutorialFragment.class.getSimpleName());
    }
}
