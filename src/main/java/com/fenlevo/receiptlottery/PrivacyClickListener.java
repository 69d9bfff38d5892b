/*
 * Tags a settings analytics event, then opens the privacy policy web page with a title from a
 * string resource.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.localytics.android.Localytics;

class PrivacyClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    PrivacyClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Localytics.tagEvent("Settings.Privacy.VISITED");
        activity.openWebPage("mobile/privacy", activity.getString(R.string.privacy_policy));
    }
}
