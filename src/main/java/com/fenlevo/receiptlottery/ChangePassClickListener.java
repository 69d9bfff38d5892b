/*
 * Tags a settings analytics event, then opens the change-password web page with a title from a
 * string resource. Unlike change-email, it requests no result back.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.localytics.android.Localytics;

class ChangePassClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    ChangePassClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Localytics.tagEvent("Settings.ChangePass.VISITED");
        activity.openWebPage("mobile/changepass", activity.getString(R.string.change_password));
    }
}
