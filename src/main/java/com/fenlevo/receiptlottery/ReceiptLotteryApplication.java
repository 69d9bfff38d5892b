/*
 * Sets up process-wide services once per process start: first AppContext with this application,
 * then crash reporting, Localytics analytics, and the Fiksu and Tune tracking libraries, in that
 * order.
 */
package com.fenlevo.receiptlottery;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.fenlevo.AppContext;
import com.fenlevo.analytics.Analytics;
import com.tune.Tune;

import io.fabric.sdk.android.Fabric;

public class ReceiptLotteryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppContext.init( this );

        Fabric.with( this, new Crashlytics() );

        Analytics.initLocalytics( this );

        FiksuTrackingManager.initialize( this );

        Tune.init( this, "YOUR_TUNE_ADVERTISER_ID", "YOUR_TUNE_CONVERSION_KEY" );
    }
}
