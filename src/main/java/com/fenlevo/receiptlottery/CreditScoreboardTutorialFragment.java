/*
 * Shows the scoreboard tutorial screen, which TrackedFragment reports to analytics by its screen
 * name. A button on it leads to cashout through CashoutClickListener.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CreditScoreboardTutorialFragment extends TrackedFragment {


    @Override
    protected String getScreenName() {
        return "CreditScoreboardTutorialFragment";
    }

    /**
     * The fragment takes no arguments, so no Bundle is set.
     */
    public static CreditScoreboardTutorialFragment newInstance() {
        CreditScoreboardTutorialFragment fragment = new CreditScoreboardTutorialFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit_scoreboard_tutorial, container, false);
        // The layout must contain this button, because the listener is set on whatever
        // findViewById returns.
        View cashoutButton = view.findViewById(R.id.cashout_from_scoreboard_tutorial);
        cashoutButton.setOnClickListener(createClickListener());
        return view;
    }

    private View.OnClickListener createClickListener() {
        return new CashoutClickListener(this);
    }
}
