// Stand-in for Google Play services' GCM task scheduling (com.google.android.gms.gcm), which
// cannot be had here. Without Play services nothing runs the scheduled tasks.
package com.google.android.gms.gcm;

import android.content.Context;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private static GcmNetworkManager sInstance;

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GcmNetworkManager();
        }
        return sInstance;
    }

    public void schedule(Task task) {
    }
}
