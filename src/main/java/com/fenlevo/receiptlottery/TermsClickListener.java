/*
 * Tags a settings analytics event, then opens the terms and conditions web page with a title from
 * a string resource.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.localytics.android.Localytics;

class TermsClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    TermsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Localytics.tagEvent("Settings.Terms.VISITED");
        activity.openWebPage("mobile/terms", activity.getString(R.string.terms_conditions));
    }
}
