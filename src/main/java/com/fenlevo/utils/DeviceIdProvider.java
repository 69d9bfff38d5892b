/*
 * Gives the install a random UUID as its id and keeps it in private shared preferences, so later
 * calls reuse it until clear removes it and the next call makes a new one. Alongside it sit
 * stateless checks of the Android version and of the screen size class.
 */
package com.fenlevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.fenlevo.AppContext;

import java.util.UUID;

/**
 * The install's device id, made the first time it is asked for and kept until clear(), plus the
 * device checks the screens make.
 */
public class DeviceIdProvider {

    private static final String PREFS = "fenlevo.device.pref";
    private static final String KEY_DEVICE_ID = "device_id";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = getPrefs(context);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        // With no stored id, a random UUID is made and written with commit, which writes before it
        // returns, so the next call reads the same id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    public static void clear(Context context) {
        getPrefs(context).edit().remove(KEY_DEVICE_ID).commit();
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isTablet() {
        // The mask keeps only the size bits of screenLayout, so large and xlarge screens count as
        // tablets and small and normal ones do not.
        int size = AppContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
