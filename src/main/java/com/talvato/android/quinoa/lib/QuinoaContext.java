/*
 * Wraps one Android context and gives the SDK its services, preferences, intents, package details
 * and event directories through it, so SDK classes take this object instead of a bare Context.
 * Sense360, PermissionRevokedReceiver and CollectorTaskService wrap the application context.
 */
package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.events.EventType;

import java.io.File;
import java.util.Locale;

/**
 * The SDK's view of the host's application context.
 */
public class QuinoaContext {

    private final Context mContext;

    public QuinoaContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Intent createIntent(Class<?> cls) {
        return new Intent(mContext, cls);
    }

    public ComponentName startService(Intent intent) {
        // Returns the started service's component, or null when no such service exists, as
        // Context.startService does.
        return mContext.startService(intent);
    }

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public LocationManager getLocationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public AlarmManager getAlarmManager() {
        return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    public GcmNetworkManager getGcmNetworkManager() {
        return GcmNetworkManager.getInstance(mContext);
    }

    public SharedPreferences getSharedPreferences(String name) {
        // MODE_PRIVATE keeps the file to this app, and each name is its own file, so SdkManager,
        // UserDataManager and ScheduledServiceManager do not share keys.
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The directory the SDK writes events of this type to, created when missing.
     */
    public File getEventDirectory(EventType eventType) {
        // Locale.US keeps the lowercasing the same under every device locale, so a type named
        // FOO_BAR gives files/quinoa/events/foo_bar.
        File directory = new File(mContext.getFilesDir(), "quinoa/events/" + eventType.name().toLowerCase(Locale.US));
        directory.mkdirs();
        return directory;
    }

    public String getAppId() {
        return mContext.getPackageName();
    }

    /**
     * The host's version name, or "" when the package manager does not know it.
     */
    public String getAppVersion() {
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
