/*
 * Answers device-state questions (Wi-Fi, GPS and network location providers, system location mode,
 * Google Play Services availability and version, advertising ID) and keeps a random user id in
 * SharedPreferences. Each query catches failures and returns a fixed fallback instead of throwing:
 * false for most checks, -1 for the version, null for the advertising info. The exceptions are the
 * missing-permission case in the Wi-Fi check, which returns true, and the version lookup, which
 * catches only the not-found case. getSenseId reuses a stored id or creates one.
 * generateAndSaveSenseId always replaces it.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.UUID;

public class DeviceServices {
    /**
     * A single static tracer is shared by every instance.
     */
    private static final Tracer TRACER = new Tracer("DeviceServices");

    private QuinoaContext mContext;

    public DeviceServices(QuinoaContext context) {
        mContext = context;
    }

    /**
     * check for connectivity with ACCESS_NETWORK_STATE permission
     */
    public boolean isWifiConnected() {
        // A missing ACCESS_NETWORK_STATE permission counts as connected, while any other failure
        // counts as not connected.
        boolean isWifiConnected = false;
        try {
            final ConnectivityManager connectivityManager = mContext.getConnectivityManager();
            // A null manager leaves the result false. A null NetworkInfo throws on isConnected and
            // is caught as false.
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isWifiConnected = info.isConnected();
            }
        } catch (SecurityException e) {
            TRACER.trace("ACCESS_NETWORK_STATE permission is missing in AndroidManifest.xml");
            isWifiConnected = true;
        } catch (Exception e) {
            TRACER.trace("Error retrieving Wifi status");
            isWifiConnected = false;
        }

        return isWifiConnected;
    }

    /**
     * Check for GPS Status
     */
    public boolean isGpsEnabled() {
        boolean isGpsEnabled= false;
        try {
            final LocationManager manager = mContext.getLocationManager();
            // A null manager or a provider lookup failure lands in the catch and yields false.
            isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            TRACER.traceWarning("Is Gps enabled failed", e);
            isGpsEnabled = false;
        }

        return isGpsEnabled;
    }

    /**
     * Check for network location status
     */
    public boolean isNetworkLocationProviderEnabled() {
        boolean isNetworkLocationEnabled = false;
        try {
            final LocationManager manager = mContext.getLocationManager();
            isNetworkLocationEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            TRACER.traceWarning("Is network location enabled failed", e);
            isNetworkLocationEnabled = false;
        }

        return isNetworkLocationEnabled;
    }

    public boolean isLocationServicesEnabled() {
        // Starts as true. On KitKat and later any LOCATION_MODE other than OFF counts as enabled.
        // Earlier versions count a non-empty allowed-providers string as enabled. Any failure at
        // either level returns false.
        boolean mode = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    int locationMode = Settings.Secure.getInt(
                            mContext.getContext().getContentResolver(),
                            Settings.Secure.LOCATION_MODE );
                    mode = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
                } catch (Exception e) {
                    TRACER.traceWarning("Is location services enabled failed", e);
                    mode = false;
                }
            } else {
                try {
                    mode = !TextUtils.isEmpty(Settings.Secure.getString(mContext.getContext().getContentResolver(),
                            Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
                } catch (Exception e) {
                    TRACER.traceWarning("Is location services enabled failed", e);
                    mode = false;
                }
            }
        } catch (Exception e) {
            TRACER.traceWarning("Is location services enabled failed", e);
            mode = false;
        }

        return mode;
    }

    public String getSenseId() {
        final SharedPreferences prefs = mContext.getSharedPreferences("SenseUser");
        // A missing or empty stored value both lead to a new id, so an empty string is never
        // returned.
        String userId = prefs.getString("senseUserId", null);
        if (TextUtils.isEmpty(userId)) {
            userId = createAndStoreNewUserId(prefs);
        }
        return userId;
    }

    public String generateAndSaveSenseId() {
        final SharedPreferences prefs = mContext.getSharedPreferences("SenseUser");
        // Always overwrites any stored id, unlike getSenseId.
        String userId = createAndStoreNewUserId(prefs);
        return userId;
    }

    private String createAndStoreNewUserId(SharedPreferences prefs) {
        String userId = UUID.randomUUID().toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("senseUserId", userId);
        // commit writes synchronously on the calling thread before the id is returned.
        editor.commit();
        return userId;
    }

    public boolean isGooglePlayServicesAvailable() {
        boolean canUseGooglePlayServices = false;
        try {
            int googlePlayServicesVersion = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext.getContext());
            // Only SUCCESS counts as available. Every other result code gives false.
            canUseGooglePlayServices = (googlePlayServicesVersion == ConnectionResult.SUCCESS);
        } catch (Exception e) {
            TRACER.traceWarning("Is Google Play Services available failed", e);
            canUseGooglePlayServices = false;
        } catch (NoSuchMethodError e) {
            TRACER.traceError(new Exception(e));
            canUseGooglePlayServices = false;
        }

        return canUseGooglePlayServices;
    }

    public int getGooglePlayServicesVersion() {
        // Stays -1 when the Play Services package is not installed. Only NameNotFoundException is
        // caught, so other failures propagate to the caller.
        int googlePlayServicesVersion = -1;
        try {
            PackageInfo info = mContext.getContext().getPackageManager().getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            googlePlayServicesVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException nne) {
            TRACER.traceError(nne);
        }

        return googlePlayServicesVersion;
    }

    public AdvertisingIdClient.Info getAdvertisingIdClientInfo(Context context) {
        AdvertisingIdClient.Info advertisingInfo;

        try {
            // The library call blocks and is not allowed on the main thread. Such failures, like
            // any other exception, produce null here, so callers must handle a null result.
            advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            TRACER.traceWarning("Error while getting AdvertisingIdClient.Info", e);

            advertisingInfo = null;
        }

        return advertisingInfo;
    }
}
