/*
 * Next button handler on the number screen: it replaces that screen with a new MultiplierFragment.
 * updateControls attaches it only once the ticket has seven numbers.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final PlayLotteryFragment owner;

    NextClickListener(PlayLotteryFragment owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((PlayLotteryActivity)owner.getActivity()).replaceFragment(MultiplierFragment.newInstance());
    }
}
