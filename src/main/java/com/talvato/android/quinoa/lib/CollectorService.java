/*
 * Runs as a one-shot service that decides whether data gathering may start, starts it, and stops
 * itself in the same start command. startCommand reads two intent extras and passes only the
 * force-restart flag to enableGathering. enableGathering asks a ServiceController for a status
 * code. Only code 0 enables the periodic scheduler, starts the visit detector with the loaded
 * config, and starts ContinuousEventsService. Memory callbacks record a generic event, with memory
 * metadata, through a freshly built visit detector's recorder.
 */
package com.talvato.android.quinoa.lib;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.components.GenericEventItem;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.errors.TopLevelExceptionHandlerHelper;
import com.talvato.android.quinoa.lib.visit.VisitDetector;
import com.talvato.android.quinoa.lib.visit.VisitDetectorBuilder;
import com.talvato.android.quinoa.lib.visit.VisitDetectorController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CollectorService extends BaseService {

    /**
     * Only the presence of these extras is checked, never their values.
     */
    public final static String EXTRA_FORCE_RESTART = "extra_force_restart";
    public final static String EXTRA_CONFIG_UPDATED = "extra_config_updated";

    @Override
    public void create() {
        createTopLevelExceptionHandler();
    }

    @Override
    public int startCommand(Intent intent, int flags, int startId) {
        // A null intent counts as neither extra. If both extras are present, only the
        // force-restart trace is written. The config flag affects nothing but the trace.
        boolean forceRestart = intent != null && intent.hasExtra(EXTRA_FORCE_RESTART);
        boolean configDownloaded = intent != null && intent.hasExtra(EXTRA_CONFIG_UPDATED);
        if (forceRestart) {
            mTracer.trace("Received FORCE_RESTART");
        } else if (configDownloaded) {
            mTracer.trace("Received CONFIG_UPDATED");
        }
        // The work happens synchronously before stopSelf, so the service stops and returns not
        // sticky whatever status came back.
        enableGathering(forceRestart);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void destroyService() {
        // no op
    }

    @Override
    public void lowMemory() {
        // A fresh map is passed because logLowMemoryEvent adds keys to it.
        logLowMemoryEvent(SensorEventType.LOW_MEMORY, new HashMap<String, String>());
    }

    @Override
    public void trimMemory(int level) {
        Map<String, String> metadata = new HashMap<>();
        // The level is stored as its decimal string, for example 15 becomes "15".
        metadata.put("memory_level", String.valueOf(level));
        logLowMemoryEvent(SensorEventType.TRIM_MEMORY, metadata);
    }

    protected UserDataManager getUserDataManager() {
        return new UserDataManager(mQuinoaContext);
    }


    /**
     * Status 0 starts everything. Statuses 2, 5 and 8 only write a trace. Statuses 6 and 7
     * broadcast to PermissionRevokedReceiver only on a forced restart. Any other status does
     * nothing, with no trace.
     */
    private void enableGathering(boolean forceRestart) {
        UserDataManager userDataManager = getUserDataManager();

        ServiceController serviceController = createServiceController(userDataManager);
        final int serviceStatusCode = serviceController.canStartService();
        if (serviceStatusCode == 0) {
            mTracer.traceProductionDebugLog("Enabling collector service for Quinoa SDK for user " + userDataManager.getUserId());

            final PeriodicServiceScheduler scheduler = createPeriodicServiceScheduler();
            // The scheduler is enabled before the detectors start, so scheduling is set up even if
            // a later step throws into BaseService's catch.
            scheduler.enableAll();

            startVisitDetector(forceRestart);
            startContinuousEventsDataCollection(forceRestart);
        } else if (serviceStatusCode == 2) {
            mTracer.trace("Failed to enable collector service: Attempt to run on an old Android version. Minimum supported version is 16");
        } else if (serviceStatusCode == 8) {
            mTracer.trace("No Email. NOT starting service.");
        } else if (serviceStatusCode == 5) {
            mTracer.traceProductionDebugLog("Failed to enable collector service: Google Place Services not available");
        } else if (serviceStatusCode == 6 || serviceStatusCode == 7) {
            // Only a forced restart notifies the receiver. An ordinary start with the same status
            // just logs it.
            if (forceRestart) {
                mTracer.trace("Permission with code " + serviceStatusCode + " was rejected. NOT starting service.");
                mQuinoaContext.getContext().sendBroadcast(mQuinoaContext.createIntent(PermissionRevokedReceiver.class));
            } else {
                mTracer.traceProductionDebugLog("Permission with code " + serviceStatusCode + " is not granted. NOT starting service.");
            }
        }
    }

    /**
     * New collaborators are built on each call. It is protected so a subclass can return a
     * different controller.
     */
    protected ServiceController createServiceController(UserDataManager userDataManager) {
        DeviceServices deviceServices = new DeviceServices(mQuinoaContext);
        PermissionUtils permissionUtils = new PermissionUtils();
        PermissionChecker permissionChecker = new PermissionChecker(permissionUtils, false);
        return new ServiceController(mQuinoaContext, userDataManager, deviceServices, permissionChecker);
    }

    private void startVisitDetector(boolean forceRestart) {
        final SensorConfigSettings sensorConfigSettings = loadConfig();
        VisitDetectorController visitDetectorController = createVisitDetectorController();
        // sensorConfigSettings may be null when no config could be read, and it is passed on
        // unchanged.
        visitDetectorController.startVisitDetector(sensorConfigSettings, forceRestart);
    }

    VisitDetectorController createVisitDetectorController() {
        VisitDetector visitDetector = buildVisitDetector();
        return new VisitDetectorController(visitDetector);
    }

    VisitDetector buildVisitDetector() {
        return VisitDetectorBuilder.build(mQuinoaContext);
    };

    protected SensorConfigSettings loadConfig() {
        final ConfigFileReader configFileReader = new ConfigFileReader();
        // The path comes from ConfigDownloadService, so this reads whatever config that service
        // last stored there.
        final ConfigSettingsStatusResult configSettingsStatusResult = configFileReader.
                loadFromJson(ConfigDownloadService.getConfigFilePath(mQuinoaContext));
        // A null result from the reader becomes null settings instead of an exception.
        return configSettingsStatusResult != null ? configSettingsStatusResult.getSensorConfigSettings() : null;
    }

    protected void createTopLevelExceptionHandler(){
        TopLevelExceptionHandlerHelper.createTopLevelExceptionHandler();
    }

    private void startContinuousEventsDataCollection(boolean forceRestart) {
        final Intent intent = mQuinoaContext.createIntent(ContinuousEventsService.class);

        // The action is set only on a forced restart. ContinuousEventsService compares the action
        // to derive its own force-restart flag.
        if (forceRestart) {
            intent.setAction(ContinuousEventsService.ACTION_FORCE_RESTART);
        }

        // This starts a separate service, which decides for itself whether to stay running.
        mQuinoaContext.startService(intent);
    }

    private void logLowMemoryEvent(SensorEventType sensorEventType, Map<String, String> metadata) {
        // A new visit detector is built for each event, used only to reach its event recorder.
        VisitDetector visitDetector = buildVisitDetector();

        metadata.put("component", "CollectorService");
        // These keys overwrite any of the same name in the caller's map. max_memory is the byte
        // value from Runtime.maxMemory, and memory_class is ActivityManager's per-app megabyte
        // figure.
        metadata.put("max_memory", String.valueOf(Runtime.getRuntime().maxMemory()));
        metadata.put("memory_class", String.valueOf(((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass()));

        visitDetector.getEventDataRecorder().onEventOccured(visitDetector, new GenericEventItem(new Date(),
                sensorEventType, metadata));
    }

    protected PeriodicServiceScheduler createPeriodicServiceScheduler() {
        final AlarmManager alarmManager = mQuinoaContext.getAlarmManager();
        final GcmNetworkManager gcmNetworkManager = mQuinoaContext.getGcmNetworkManager();
        final ConfigFileReader configFileReader = new ConfigFileReader();
        final ScheduledServiceManager scheduledServiceManager = new ScheduledServiceManager(mQuinoaContext);
        // The scheduler is assembled from the context's alarm and GCM managers, a config reader
        // and a ScheduledServiceManager. A new one is built on each call.
        return new PeriodicServiceScheduler(mQuinoaContext, alarmManager, gcmNetworkManager, configFileReader, scheduledServiceManager);
    }
}
