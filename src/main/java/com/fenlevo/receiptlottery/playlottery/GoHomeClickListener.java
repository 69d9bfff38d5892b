/*
 * Go home button handler on the purchase confirmation screen; it finishes the hosting activity
 * without setting a result.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.view.View;

class GoHomeClickListener implements View.OnClickListener {
    final TicketPurchasedFragment owner;

    GoHomeClickListener(TicketPurchasedFragment owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
		owner.getActivity().finish();
    }
}
