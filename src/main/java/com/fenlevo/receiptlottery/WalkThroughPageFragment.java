/*
 * Shows one walkthrough page chosen by its position argument. Analytics tracking comes from
 * TrackedFragment, and every page uses the same screen name.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WalkThroughPageFragment extends TrackedFragment {

    public static WalkThroughPageFragment newInstance(int position) {
        WalkThroughPageFragment fragment = new WalkThroughPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Positions 0 and 1 have their own layouts. Any other value, including negatives or
        // positions past 2, falls through to the third layout.
        int position = getArguments().getInt("position");
        if (position == 0) {
            return inflater.inflate(R.layout.fragment_walkthrough_one, container, false);
        } else if (position == 1) {
            return inflater.inflate(R.layout.fragment_walkthrough_two, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_walkthrough_three, container, false);
        }
    }

    @Override
    protected String getScreenName() {
        return "WalkthroughFragment";
    }
}
