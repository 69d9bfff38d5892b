/*
 * Drives CollectorService under Robolectric through a started SDK, a stopped SDK, unmet start
 * conditions, a forced restart and a memory-trim callback. Each test reads the outcome from
 * Robolectric shadows: the next started service, the broadcasts sent, the passive location
 * requests and whether the service stopped itself. The memory test reads the visit event file
 * instead, through SdkTestSupport.
 */
package com.talvato.android.quinoa.lib;

import static com.talvato.android.quinoa.lib.SdkTestSupport.app;
import static com.talvato.android.quinoa.lib.SdkTestSupport.events;
import static com.talvato.android.quinoa.lib.SdkTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.fenlevo.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectorServiceTest {

    /**
     * Builds and creates the service, then runs one onStartCommand with flags 0 and start id 1,
     * and returns the service so its shadow can be inspected.
     */
    private static CollectorService start(Intent intent) {
        return Robolectric.buildService(CollectorService.class, intent).create().startCommand(0, 1).get();
    }

    private static boolean locationRequested() {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // True once any legacy request sits on the passive provider; the tests use this to tell
        // whether the visit detector started.
        return !shadowOf(manager).getLegacyLocationRequests(LocationManager.PASSIVE_PROVIDER).isEmpty();
    }

    @Test
    public void startedSdkSchedulesWorkAndStartsTheVisitDetectorAndContinuousEvents() throws Exception {
        // startSdk returns the start intent that Sense360.start queued, so the service runs with
        // what the SDK itself sends.
        CollectorService service = start(startSdk(true));

        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ContinuousEventsService.class.getName(), started.getComponent().getClassName());
        assertNull(started.getAction());
        assertTrue(new ScheduledServiceManager(SdkTestSupport.quinoaContext()).isScheduled("CollectorTaskService", 3600));
        assertTrue(locationRequested());
        // The service stops itself after one pass, even when it has started work.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A bare intent carrying only the force-restart extra makes the service restart continuous
        // events with ACTION_FORCE_RESTART, where the plain start above had no action.
        start(new Intent().putExtra(CollectorService.EXTRA_FORCE_RESTART, true));
        assertEquals(ContinuousEventsService.ACTION_FORCE_RESTART, shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void stoppedSdkStopsTheServiceAtOnce() throws Exception {
        Intent intent = startSdk(true);
        // The start intent is captured before the stop, so the service gets a real start intent
        // while the SDK is already stopped.
        Sense360.stop(app());

        CollectorService service = start(intent);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app()).getNextStartedService());
        assertFalse(locationRequested());
    }

    @Test
    public void failedConditionsStartNothing() throws Exception {
        // Without the e-mail (code 8).
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Sense360.start(app(), "");
        // Runs whatever start Sense360.start queued; with the condition unmet, the collector must
        // start nothing further.
        start(shadowOf(app()).getNextStartedService());
        assertNull(shadowOf(app()).getNextStartedService());

        // Without the location permission (code 6): only a forced restart reports it revoked.
        start(startSdk(false));
        // A plain start without the permission sends no broadcast at all.
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
        start(new Intent().putExtra(CollectorService.EXTRA_FORCE_RESTART, true));
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // Exactly one broadcast, addressed by component to PermissionRevokedReceiver.
        assertEquals(1, broadcasts.size());
        assertEquals(PermissionRevokedReceiver.class.getName(), broadcasts.get(0).getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedService());
        assertFalse(locationRequested());
    }

    @Test
    public void memoryEventsAreRecorded() throws Exception {
        // Created but never started, so onTrimMemory is handled without any start command.
        CollectorService service = Robolectric.buildService(CollectorService.class).create().get();

        // The level is passed straight through and comes back in the event as the string "15".
        service.onTrimMemory(15);

        // The event is written asynchronously, so the test waits; trim drops the line end before
        // parsing.
        TestSupport.waitFor(() -> events("visit_0.json").contains("TRIM_MEMORY"));
        JSONObject event = new JSONObject(events("visit_0.json").trim());
        JSONObject metadata = event.getJSONObject("metadata");
        assertEquals("CollectorService", metadata.getString("component"));
        assertEquals("15", metadata.getString("memory_level"));
        assertTrue(metadata.has("max_memory"));
        assertTrue(metadata.has("memory_class"));
    }
}
