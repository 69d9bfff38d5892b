/*
 * Tags a settings analytics event, then opens the change-email web page through the settings
 * screen's for-result path with code 159. The page title comes from a string resource.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.localytics.android.Localytics;

class ChangeEmailClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    ChangeEmailClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Localytics.tagEvent("Settings.ChangeEmail.VISITED");
        activity.openWebPageForResult("mobile/changeemail", activity.getString(R.string.change_email), 159);
    }
}
