/*
 * Shows a single tip, an icon and a message, taken from the arguments bundle that newInstance
 * builds. They are applied in onViewCreated, after the layout has been inflated. Instances must
 * come from newInstance, because onViewCreated reads getArguments without checking it. tipIcons
 * offers four drawables for callers to choose from.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ProTipsFragment extends TrackedFragment {

    /**
     * Order is fixed as declared, at indices 0 to 3.
     */
    protected static final int[] tipIcons = {
            R.drawable.protip_game_currency,
            R.drawable.protip_cash_currency,
            R.drawable.protip_convenience,
            R.drawable.protip_restaurant
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pro_tips, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((ImageView) view.findViewById(R.id.pro_tip_icon)).setImageResource(getArguments().getInt("icon_res"));
        ((TextView) view.findViewById(R.id.pro_tip_message)).setText(getArguments().getString("message_res"));
    }

    /**
     * message is the text itself, not a resource id. It is stored with putString and shown with
     * setText(String).
     */
    public static ProTipsFragment newInstance(int iconRes, String message) {
        ProTipsFragment fragment = new ProTipsFragment();

        Bundle args = new Bundle();
        // These keys must match the ones read in onViewCreated.
        args.putInt("icon_res", iconRes);
        args.putString("message_res", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return "ProTipsFragment";
    }

}
