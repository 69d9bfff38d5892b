/*
 * Logs a scoreboard press tagged "Home" and opens the credit scoreboard tutorial over the current
 * screen. The host must be a BaseActivity, or the cast throws.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.fenlevo.analytics.Analytics;

class HomeScoreboardClickListener implements View.OnClickListener {
    final HomeScreen fragment;

    HomeScoreboardClickListener(HomeScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Analytics.tagScoreboardPressed("Home");
        ((BaseActivity)fragment.getActivity()).addTaggedFragmentWithAnimation(CreditScoreboardTutorialFragment.newInstance()
                , CreditScoreboardTutorialFragment.class.getSimpleName());
    }
}
