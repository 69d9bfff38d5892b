package com.fenlevo.receiptlottery;

import com.tune.Tune;

class ReferralLinkCallback implements com.facebook.b.a_2.a_3 {

    final SplashActivity activity;

    ReferralLinkCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.facebook.b.a_2 appLinkData) {
        // Both the link data and its value may be null; then no referral URL is set.
        if (appLinkData != null && appLinkData.a() != null) {
            Tune.getInstance().setReferralUrl(appLinkData.a().toString());
        }
    }
}
