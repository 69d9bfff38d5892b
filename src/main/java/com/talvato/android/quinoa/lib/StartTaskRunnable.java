/*
 * Runs one GCM task on a BaseGcmTaskService, only while the SDK reports started, and always stops
 * the service for this start id afterward.
 */
package com.talvato.android.quinoa.lib;

import android.os.Bundle;

import com.google.android.gms.gcm.TaskParams;

class StartTaskRunnable implements Runnable {

    final BaseGcmTaskService service;
    final Bundle bundle;
    final int startId;

    StartTaskRunnable(BaseGcmTaskService service, Bundle bundle, int startId) {
        this.service = service;
        this.bundle = bundle;
        this.startId = startId;
    }

    @Override
    public void run() {
        try {
            // Locking on the service makes runnables for the same service run their checks and
            // tasks one at a time.
            synchronized (service) {
                final QuinoaContext quinoaContext = new QuinoaContext(service.getApplicationContext());
                SdkManager sdkManager = new SdkManager(quinoaContext);
                if (sdkManager.isSdkStarted()) {
                    service.runTask(new TaskParams(getClass().getSimpleName(), bundle));
                } else {
                    service.tracer.traceWarning("Skipping task execution because Sense360 is not started");
                }
            }
        } catch (Exception e) {
            service.tracer.traceError(e);
        } catch (IncompatibleClassChangeError e) {
            service.tracer.traceError(new Exception(e));
        } finally {
            // stopSelf(startId) stops the service only if no newer start has arrived. It runs on
            // every path, including skipped and failed tasks.
            service.stopSelf(startId);
        }
    }
}
