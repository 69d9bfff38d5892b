/*
 * Passes a logout tap to the settings screen's confirmLogout instead of logging out directly.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class SettingsLogoutClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsLogoutClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmLogout();
    }

}
