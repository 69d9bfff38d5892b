/*
 * A static screen: it inflates fragment_location_rationale with no behavior of its own and gives
 * TrackedFragment "LocationRationaleFragment" as its screen name. newInstance passes no arguments
 * bundle.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LocationRationaleFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_location_rationale, container, false);
        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "LocationRationaleFragment";
    }

    public static LocationRationaleFragment newInstance() {
        return new LocationRationaleFragment();
    }
}
