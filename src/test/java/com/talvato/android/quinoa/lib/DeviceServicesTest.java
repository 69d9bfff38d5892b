/*
 * Checks DeviceServices' readings of device state against system services set up through
 * Robolectric, that the SDK user id persists, and that UserDataManager fetches the advertising id
 * in the background. Most readings are flipped both ways, so a method that always gives one answer
 * fails.
 */
package com.talvato.android.quinoa.lib;

import static com.talvato.android.quinoa.lib.SdkTestSupport.app;
import static com.talvato.android.quinoa.lib.SdkTestSupport.quinoaContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.fenlevo.TestSupport;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    /**
     * A second DeviceServices built later shows whether a value outlives this object.
     */
    private final DeviceServices deviceServices = new DeviceServices(quinoaContext());

    @Test
    public void reportsWifiGpsAndLocationServices() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo gives true; removing the Wi-Fi info altogether gives
        // false.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(deviceServices.isWifiConnected());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(deviceServices.isWifiConnected());

        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertTrue(deviceServices.isGpsEnabled());
        // GPS and the network provider are read separately: one being enabled says nothing about
        // the other.
        assertFalse(deviceServices.isNetworkLocationProviderEnabled());

        // GPS stays enabled across both asserts, so the answer must come from the LOCATION_MODE
        // setting alone.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertFalse(deviceServices.isLocationServicesEnabled());
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(deviceServices.isLocationServicesEnabled());
    }

    @Test
    public void keepsTheSdkUserIdUntilANewOneIsMade() {
        String id = deviceServices.getSenseId();
        // A fresh instance returns the same id, so the id is stored, not held per object.
        assertEquals(id, new DeviceServices(quinoaContext()).getSenseId());

        // The new id both replaces the old one and is saved, as the next instance shows.
        String newId = deviceServices.generateAndSaveSenseId();
        assertNotEquals(id, newId);
        assertEquals(newId, new DeviceServices(quinoaContext()).getSenseId());
    }

    @Test
    public void readsTheAdvertisingIdOffTheMainThread() throws Exception {
        final UserDataManager userData = new UserDataManager(quinoaContext());

        // Null right after construction: the lookup runs in the background and has not finished
        // yet.
        assertNull(userData.getAdUserId());

        TestSupport.waitFor(() -> userData.getAdUserId() != null);
        // It must match what AdvertisingIdClient gives directly, with limited ad tracking off.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app()).getId(), userData.getAdUserId());
        assertFalse(userData.isLimitAdTrackingEnabled());
    }
}
