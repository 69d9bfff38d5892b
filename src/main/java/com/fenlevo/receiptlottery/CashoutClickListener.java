/*
 * Opens the cashout screen from the scoreboard tutorial and tags an analytics visit event first.
 */
package com.fenlevo.receiptlottery;

import android.content.Intent;
import android.view.View;

import com.fenlevo.receiptlottery.cashout.CashoutActivity;
import com.localytics.android.Localytics;

class CashoutClickListener implements View.OnClickListener {

    final CreditScoreboardTutorialFragment fragment;

    CashoutClickListener(CreditScoreboardTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Localytics.tagEvent("CashOut.VISITED");
        // The fragment's activity is the launch context, so this must run while the fragment is
        // attached.
        Intent intent = new Intent(fragment.getActivity(), CashoutActivity.class);
        fragment.startActivity(intent);
    }
}
