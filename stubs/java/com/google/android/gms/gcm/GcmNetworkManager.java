// Stand-in for Google Play services' GCM task scheduling (com.google.android.gms.gcm), which
// cannot be had here. A scheduled periodic task's service is started once every period, with the
// task-ready action and the tag, while the process lives.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private GcmNetworkManager(Context context) {
        mContext = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext());
    }

    public void schedule(Task task) {
        final PeriodicTask periodicTask = (PeriodicTask) task;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.startService(new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                        .setClass(mContext, periodicTask.service).putExtra("tag", periodicTask.tag));
                mHandler.postDelayed(this, periodicTask.period * 1000);
            }
        }, periodicTask.period * 1000);
    }
}
