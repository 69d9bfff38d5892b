/*
 * Relays a token package tap from the BuyTokensView header to the host CashoutActivity's
 * purchaseTokens. Count, cost and affordability are passed unchanged, and the host must be a
 * CashoutActivity.
 */
package com.fenlevo.receiptlottery.cashout;

import com.fenlevo.widget.BuyTokensView;

class TokenOptionSelectedListener implements BuyTokensView.TokenOptionListener {
    final CashoutHomeFragment fragment;

    TokenOptionSelectedListener(CashoutHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTokenOptionClick(int tokens, int cost, boolean canAfford) {
        ((CashoutActivity)fragment.getActivity()).purchaseTokens(tokens, cost, canAfford);
    }
}
