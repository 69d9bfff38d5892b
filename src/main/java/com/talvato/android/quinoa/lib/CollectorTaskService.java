package com.talvato.android.quinoa.lib;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;

/**
 * The periodic task: starts CollectorService, which checks the conditions again and restarts
 * what has stopped.
 */
public class CollectorTaskService extends BaseGcmTaskService {

    @Override
    public int onRunTask(TaskParams params) {
        QuinoaContext quinoaContext = new QuinoaContext(getApplicationContext());
        quinoaContext.startService(quinoaContext.createIntent(CollectorService.class));
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
