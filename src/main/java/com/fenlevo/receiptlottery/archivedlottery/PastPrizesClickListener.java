/*
 * Click handler for the drawing screen's info button. It tags an analytics event and opens
 * LotteryPayoutActivity for the drawing, reading the activity's lotteryId at click time.
 */
package com.fenlevo.receiptlottery.archivedlottery;

import android.content.Intent;
import android.view.View;

import com.fenlevo.receiptlottery.LotteryPayoutActivity;
import com.localytics.android.Localytics;

class PastPrizesClickListener implements View.OnClickListener {
    final ArchivedTicketsActivity activity;

    PastPrizesClickListener(ArchivedTicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Localytics.tagEvent("PastDrawingDetail.CashPrizes.VISITED");
        Intent intent = new Intent(activity, LotteryPayoutActivity.class);
        // The payout screen takes the id under "lottery_drawing_id", not the "lottery_id" key used
        // elsewhere in this package.
        intent.putExtra("lottery_drawing_id", activity.lotteryId);
        activity.startActivity(intent);
    }
}
