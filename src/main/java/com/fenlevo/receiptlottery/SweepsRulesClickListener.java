/*
 * Tags a settings analytics event, then opens the sweepstakes rules web page with a title from a
 * string resource.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.localytics.android.Localytics;

class SweepsRulesClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    SweepsRulesClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Localytics.tagEvent("Settings.SweepsRules.VISITED");
        activity.openWebPage("mobile/sweepstakes", activity.getString(R.string.sweep_rules));
    }
}
