package com.talvato.android.quinoa.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvato.android.quinoa.lib.visit.VisitDetectorBuilder;
import com.talvato.android.quinoa.lib.visit.VisitDetectorController;

/**
 * A location permission is gone: collection stops. The periodic task starts it again once
 * CollectorService finds the permission granted.
 */
public class PermissionRevokedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        QuinoaContext quinoaContext = new QuinoaContext(context.getApplicationContext());
        context.stopService(quinoaContext.createIntent(ContinuousEventsService.class));
        new VisitDetectorController(VisitDetectorBuilder.build(quinoaContext)).stopVisitDetector();
    }
}
