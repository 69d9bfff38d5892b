package com.talvato.android.quinoa.lib.visit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.SdkManager;

/**
 * Receives the visit detector's location updates; they are dropped while the SDK is stopped.
 */
public class VisitLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        QuinoaContext quinoaContext = new QuinoaContext(context.getApplicationContext());
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location != null && new SdkManager(quinoaContext).isSdkStarted()) {
            VisitDetectorBuilder.build(quinoaContext).onLocationChanged(location);
        }
    }
}
