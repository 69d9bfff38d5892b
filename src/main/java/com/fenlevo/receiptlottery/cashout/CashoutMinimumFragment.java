/*
 * Screen that only inflates a fixed layout, with no arguments or runtime data. getScreenName
 * supplies the name that the TrackedFragment base requires.
 */
package com.fenlevo.receiptlottery.cashout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class CashoutMinimumFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cashout_minimum, container, false);
    }

    @Override
    protected String getScreenName() {
        return "CashoutMinimumFragment";
    }

    /**
     * No arguments bundle is set, so getArguments() returns null in this fragment.
     */
    public static CashoutMinimumFragment newInstance() {
        CashoutMinimumFragment fragment = new CashoutMinimumFragment();
        return fragment;
    }
}
