/*
 * Checks that survey answers posted to the server reach the SDK's visit events. A stub server is
 * started and a user signs in and posts the survey. Fetching the tracking cache must then store
 * demographicData in the SenseDemographics preferences. A location handed to VisitLocationReceiver
 * must then yield a LOCATION event carrying those answers as demographic_ metadata.
 */
package com.talvato.android.quinoa.lib;

import static com.talvato.android.quinoa.lib.SdkTestSupport.app;
import static com.talvato.android.quinoa.lib.SdkTestSupport.events;
import static com.talvato.android.quinoa.lib.SdkTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.fenlevo.TestSupport;
import com.fenlevo.api.TrackingCache;
import com.fenlevo.receipts.UserPrefs;
import com.talvato.android.quinoa.lib.visit.VisitLocationReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DemographicsTest {

    private StubServer server;

    @After
    public void tearDown() {
        // Null when startServer failed before assigning it, so the guard keeps tearDown from
        // throwing on top of that failure.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void userRecordHandsTheDemographicsToTheSdkForItsVisitEvents() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("demo@mail.example");
        // The user answers the survey page.
        HttpURLConnection survey = (HttpURLConnection) new URL(System.getProperty("server.url") + "mobile/survey?session_key="
                + UserPrefs.getInstance().getSessionKey() + "&gender=female&age=34&race=asian").openConnection();
        // The session key from the sign-in ties the answers to this user, and the base URL comes
        // from the server.url system property.
        survey.setRequestMethod("POST");
        assertEquals(200, survey.getResponseCode());

        // fetch hands the answers on to the SDK; the preference is saved later, hence the wait.
        TrackingCache.getInstance().fetch();
        TestSupport.waitFor(() -> app().getSharedPreferences("SenseDemographics", Context.MODE_PRIVATE).contains("demographicData"));

        // A location update reaches the visit detector.
        startSdk(true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        // The location travels in the KEY_LOCATION_CHANGED extra, the form a location
        // PendingIntent delivers.
        new VisitLocationReceiver().onReceive(app(), new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, location));

        TestSupport.waitFor(() -> events("visit_0.json").contains("LOCATION"));
        JSONObject metadata = new JSONObject(events("visit_0.json").trim()).getJSONObject("metadata");
        assertEquals("52.5", metadata.getString("latitude"));
        assertEquals("female", metadata.getString("demographic_gender"));
        assertEquals("34", metadata.getString("demographic_age"));
        assertEquals("asian", metadata.getString("demographic_race"));
        // Income was never answered, so its key is left out rather than written empty.
        assertFalse(metadata.has("demographic_income"));
    }
}
