/*
 * Confirmation screen for a token purchase. newInstance stores the token count in the arguments
 * bundle under "num_tokens". Once the view is inflated, onViewCreated reads the count back and
 * shows a formatted string resource rendered as HTML.
 */
package com.fenlevo.receiptlottery.cashout;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class BuyTokensConfirmFragment extends TrackedFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_tokens_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments must already be set, as newInstance does. A missing "num_tokens" key falls
        // back to 0, which is then shown in the description.
        int tokens = getArguments().getInt("num_tokens", 0);
        String description = getString(R.string.buy_tokens_confirm_desc, tokens);
        TextView tv = (TextView) view.findViewById(R.id.buy_tokens_confirm_desc);
        tv.setText(Html.fromHtml(description));
    }

    @Override
    protected String getScreenName() {
        return "BuyTokensConfirmFragment";
    }

    public static BuyTokensConfirmFragment newInstance(int tokens) {
        BuyTokensConfirmFragment fragment = new BuyTokensConfirmFragment();

        Bundle args = new Bundle();
        args.putInt("num_tokens", tokens);
        fragment.setArguments(args);

        return fragment;
    }
}
