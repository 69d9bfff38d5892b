/*
 * Reads the user's identifiers, each from its own place: the user id from DeviceServices, the
 * e-mail that Sense360.start stores, and the advertising id and its limit-tracking flag cached in
 * preferences. One shared single-thread executor runs every main-thread refresh in turn.
 */
package com.talvato.android.quinoa.lib;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's user: its own id, the user's e-mail and the advertising id. The advertising id is
 * read off the main thread and kept, so the main thread gets the last one read.
 */
public class UserDataManager {

    static final String PREFS = "SenseUser";
    static final String KEY_EMAIL = "email";
    private static final String KEY_AD_USER_ID = "adUserId";
    private static final String KEY_LIMIT_AD_TRACKING = "limitAdTracking";
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final QuinoaContext mQuinoaContext;
    private final DeviceServices mDeviceServices;
    private final SharedPreferences mPrefs;

    public UserDataManager(QuinoaContext quinoaContext) {
        mQuinoaContext = quinoaContext;
        mDeviceServices = new DeviceServices(quinoaContext);
        mPrefs = quinoaContext.getSharedPreferences(PREFS);
    }

    public String getUserId() {
        return mDeviceServices.getSenseId();
    }

    public String getEmail() {
        return mPrefs.getString(KEY_EMAIL, null);
    }

    public String getAdUserId() {
        // Off the main thread the refresh runs first, so this returns the fresh id. On the main
        // thread it returns the value stored before, which is null until a read has succeeded.
        refreshAdvertisingInfo();
        return mPrefs.getString(KEY_AD_USER_ID, null);
    }

    public boolean isLimitAdTrackingEnabled() {
        // This is not refreshed here, and it stays false until a read of the advertising info has
        // succeeded.
        return mPrefs.getBoolean(KEY_LIMIT_AD_TRACKING, false);
    }

    private void refreshAdvertisingInfo() {
        Runnable read = new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info info = mDeviceServices.getAdvertisingIdClientInfo(mQuinoaContext.getContext());
                // A null info leaves the stored values as they were, and commit writes both fields
                // together before the runnable ends.
                if (info != null) {
                    mPrefs.edit()
                            .putString(KEY_AD_USER_ID, info.getId())
                            .putBoolean(KEY_LIMIT_AD_TRACKING, info.isLimitAdTrackingEnabled())
                            .commit();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EXECUTOR.execute(read);
        } else {
            read.run();
        }
    }
}
