/*
 * Buy button handler for MultiplierFragment that works from the fragment's tokens and baseCost
 * fields.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.app.Activity;
import android.view.View;

import com.fenlevo.api.PlayLotteryApi;

class BuyClickListener implements View.OnClickListener {
    final MultiplierFragment fragment;

    BuyClickListener(MultiplierFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With fewer tokens than the base ticket cost, the activity closes with RESULT_OK.
        // Otherwise the activity's ticket selection is submitted through PlayLotteryApi.
        if (fragment.tokens < fragment.baseCost) {
			fragment.getActivity().setResult(Activity.RESULT_OK);
			fragment.getActivity().finish();
        } else {
			PlayLotteryApi.submitLotteryPurchase(fragment.getActivity(),((PlayLotteryActivity)fragment.getActivity()).getTicketSelection());
        }
    }
}
