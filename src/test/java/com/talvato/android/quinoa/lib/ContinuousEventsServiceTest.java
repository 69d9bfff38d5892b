/*
 * Exercises ContinuousEventsService's life cycle: a sticky start when configured, and a non-sticky
 * self-stop when the permission, the configuration or a running SDK is missing. Whether a receiver
 * for POWER_CONNECTED is registered shows whether collection is live. The tests also check that
 * EventDataFile rolls over across new instances sharing a persistent keeper. They check as well
 * that PermissionRevokedReceiver stops both the continuous service and the passive location
 * request that CollectorService made.
 */
package com.talvato.android.quinoa.lib;

import static com.talvato.android.quinoa.lib.SdkTestSupport.app;
import static com.talvato.android.quinoa.lib.SdkTestSupport.events;
import static com.talvato.android.quinoa.lib.SdkTestSupport.quinoaContext;
import static com.talvato.android.quinoa.lib.SdkTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.fenlevo.TestSupport;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventDataFile;
import com.talvato.android.quinoa.lib.events.EventFileType;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.events.PersistentEventDataFileKeeper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ContinuousEventsServiceTest {

    private static final Intent POWER_CONNECTED = new Intent(Intent.ACTION_POWER_CONNECTED);

    @Test
    public void recordsConfiguredEventsUntilDestroyed() throws Exception {
        startSdk(true);
        Intent intent = new Intent(app(), ContinuousEventsService.class);
        ContinuousEventsService service = Robolectric.buildService(ContinuousEventsService.class, intent).create().get();

        // START_STICKY here, against START_NOT_STICKY in the failure tests below, marks a start
        // that went on to collect.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
        assertTrue(ContinuousEventsService.isRunning());
        // The broadcast must reach the receiver registered during the start; the event is written
        // later, hence the wait.
        app().sendBroadcast(POWER_CONNECTED);

        TestSupport.waitFor(() -> events("continuous_0.json").contains("POWER_CONNECTED"));
        JSONObject event = new JSONObject(events("continuous_0.json").trim());
        assertEquals("ContinuousEventsController", event.getString("source"));
        JSONObject metadata = event.getJSONObject("metadata");
        // Metadata values are strings, so the config id and both ids are compared as text.
        assertEquals("1", metadata.getString("config_id"));
        // A new DeviceServices gives the same id, because the id is stored outside the object.
        assertEquals(new DeviceServices(quinoaContext()).getSenseId(), metadata.getString("user_id"));
        assertEquals(app().getPackageName(), metadata.getString("app_id"));

        // onDestroy is called directly: it must clear the running flag and unregister the
        // receiver.
        service.onDestroy();
        assertFalse(ContinuousEventsService.isRunning());
        assertFalse(shadowOf(app()).hasReceiverForIntent(POWER_CONNECTED));
    }

    @Test
    public void restartWithRevokedPermissionNotifiesAndStops() throws Exception {
        startSdk(false);
        ContinuousEventsService service = Robolectric.buildService(ContinuousEventsService.class).create().get();

        // A null intent, as on a system restart of a sticky service; with the permission denied it
        // must return NOT_STICKY and notify PermissionRevokedReceiver.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));

        assertEquals(PermissionRevokedReceiver.class.getName(),
                shadowOf(app()).getBroadcastIntents().get(0).getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(shadowOf(app()).hasReceiverForIntent(POWER_CONNECTED));
    }

    @Test
    public void stopsWhenNothingIsConfiguredOrTheSdkIsStopped() throws Exception {
        startSdk(true);
        // Deleting the file at ConfigDownloadService's path leaves nothing configured.
        new File(ConfigDownloadService.getConfigFilePath(quinoaContext())).delete();
        ContinuousEventsService service = Robolectric.buildService(ContinuousEventsService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());

        startSdk(true);
        // Second case: a started and then stopped SDK must also give a non-sticky self-stop with
        // no receiver left.
        Sense360.stop(app());
        service = Robolectric.buildService(ContinuousEventsService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(shadowOf(app()).hasReceiverForIntent(POWER_CONNECTED));
    }

    @Test
    public void fullFileGoesOnInTheNextOneAcrossRestarts() throws Exception {
        EventDataDirectory directory = new EventDataDirectory(quinoaContext().getEventDirectory(EventType.REGULAR));
        // 52 characters, 53 with its newline, so two lines take 106 of the 120 limit and a third
        // (159) would not fit.
        String line = "{\"event\":\"0123456789012345678901234567890123456789\"}";

        // Each append through a new EventDataFile, as after a restart: the kept index is used.
        for (int i = 0; i < 4; i++) {
            // Each new instance shares the persistent keeper "k", which keeps the current file
            // index, so the third append goes on in continuous_1 instead of starting over at
            // continuous_0.
            new EventDataFile(directory, EventFileType.CONTINUOUS, new PersistentEventDataFileKeeper(quinoaContext(), "k"), 120, 0)
                    .append(line);
        }

        // Four appends at two lines per file fill continuous_0 and continuous_1 exactly.
        assertEquals(line + "\n" + line + "\n", events("continuous_0.json"));
        assertEquals(line + "\n" + line + "\n", events("continuous_1.json"));
    }

    @Test
    public void revokedPermissionReceiverStopsCollection() throws Exception {
        // A started collector provides a passive location request for the receiver to remove.
        Robolectric.buildService(CollectorService.class, startSdk(true)).create().startCommand(0, 1);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(manager).getLegacyLocationRequests(LocationManager.PASSIVE_PROVIDER).isEmpty());

        // The receiver is called directly with an empty intent; it must stop
        // ContinuousEventsService and drop the passive request.
        new PermissionRevokedReceiver().onReceive(app(), new Intent());

        assertEquals(ContinuousEventsService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(manager).getLegacyLocationRequests(LocationManager.PASSIVE_PROVIDER).isEmpty());
    }
}
