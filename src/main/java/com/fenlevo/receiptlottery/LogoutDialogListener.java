/*
 * Confirms logout from the settings dialog by tagging an analytics event and finishing the
 * settings screen with RESULT_OK, so the launching screen receives an OK result.
 */
package com.fenlevo.receiptlottery;

import android.app.Activity;
import android.content.DialogInterface;

import com.localytics.android.Localytics;

class LogoutDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    LogoutDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Localytics.tagEvent("Settings.Auth.LOGOUT");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
