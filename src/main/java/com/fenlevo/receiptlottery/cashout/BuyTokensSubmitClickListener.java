/*
 * Forwards a submit tap to the host CashoutActivity's buyTokens with the fragment's token count.
 * The cast fails if the host is any other activity.
 */
package com.fenlevo.receiptlottery.cashout;

import android.view.View;

class BuyTokensSubmitClickListener implements View.OnClickListener {

    final BuyTokensFragment fragment;

    BuyTokensSubmitClickListener(BuyTokensFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((CashoutActivity) fragment.getActivity()).buyTokens(fragment.tokens);
    }
}
