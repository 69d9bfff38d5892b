package com.fenlevo.receiptlottery;

import android.view.View;

import com.localytics.android.Localytics;

class RateUsClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    RateUsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Localytics.tagEvent("Settings.RateUs.VISITED");
        // Tagged before openPlayStoreToRate runs, so the visit is counted even if opening fails.
        activity.openPlayStoreToRate();
    }
}
