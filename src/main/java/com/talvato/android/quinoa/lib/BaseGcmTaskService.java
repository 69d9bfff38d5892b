package com.talvato.android.quinoa.lib;

import android.content.Intent;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

/**
 * Each start runs its task on a thread of its own through StartTaskRunnable, which keeps to one
 * task at a time and stops the service after it.
 */
public abstract class BaseGcmTaskService extends GcmTaskService {

    Tracer tracer;

    @Override
    public void onCreate() {
        super.onCreate();
        tracer = new Tracer(getClass().getSimpleName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new StartTaskRunnable(this, intent != null ? intent.getExtras() : null, startId)).start();
        return START_NOT_STICKY;
    }

    int runTask(TaskParams params) {
        tracer.trace("Running task " + params.getTag());
        return onRunTask(params);
    }
}
