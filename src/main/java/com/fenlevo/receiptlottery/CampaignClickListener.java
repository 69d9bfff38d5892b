/*
 * Opens the campaign dialog on tap, but only when the campaign has a non-empty body; otherwise the
 * tap does nothing.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class CampaignClickListener implements View.OnClickListener {

    final CampaignFragment fragment;

    CampaignClickListener(CampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.campaign.optString("body").equals("")) {
            fragment.showCampaignDialog();
        }
    }
}
