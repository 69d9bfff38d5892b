/*
 * Shows one token package with its count, its coin cost and a submit button. newInstance packs
 * both numbers into the arguments, and onViewCreated unpacks them into fields and labels. The
 * shared click listener later reads the tokens field and asks the host CashoutActivity to buy that
 * many.
 */
package com.fenlevo.receiptlottery.cashout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class BuyTokensFragment extends TrackedFragment {

    /**
     * Package-private so BuyTokensSubmitClickListener can read it. It is assigned only in
     * onViewCreated, so it stays 0 until the view exists.
     */
    int tokens;

    private int cost;

    /**
     * Built once per fragment and reattached each time the view is recreated.
     */
    private final View.OnClickListener clickListener = new BuyTokensSubmitClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_tokens, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tokens = getArguments().getInt("num_tokens", 0);
        cost = getArguments().getInt("cost", 0);
        ((TextView) view.findViewById(R.id.tokens)).setText(getString(R.string.buy_tokens_amount, tokens));
        ((TextView) view.findViewById(R.id.coin_cost)).setText(getString(R.string.buy_tokens_cost, cost));

        view.findViewById(R.id.submit).setOnClickListener(clickListener);
    }

    @Override
    protected String getScreenName() {
        return "BuyTokensFragment";
    }

    public static BuyTokensFragment newInstance(int tokens, int cost) {
        BuyTokensFragment fragment = new BuyTokensFragment();

        Bundle args = new Bundle();
        args.putInt("num_tokens", tokens);
        args.putInt("cost", cost);
        fragment.setArguments(args);

        return fragment;
    }
}
