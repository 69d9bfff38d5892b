/*
 * Passes the target URI of a deferred Facebook app link to the Tune SDK as the referral URL. If
 * the link or its target is missing, nothing is recorded.
 */
package com.fenlevo.receiptlottery;

import com.tune.Tune;

class ReferralLinkCallback implements com.facebook.applinks.AppLinkData.CompletionHandler {

    final SplashActivity activity;

    ReferralLinkCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeferredAppLinkDataFetched(com.facebook.applinks.AppLinkData appLinkData) {
        if (appLinkData != null && appLinkData.getTargetUri() != null) {
            Tune.getInstance().setReferralUrl(appLinkData.getTargetUri().toString());
        }
    }
}
