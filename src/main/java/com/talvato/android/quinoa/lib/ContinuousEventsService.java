/*
 * Keeps a sticky service alive for as long as a ContinuousEventsController reports that it is
 * collecting continuous events. create publishes the application context and the running flag in
 * static fields and builds the controller chain once. Each start command re-runs
 * startDataCollection with freshly loaded config. The service stays sticky only if the controller
 * then reports started. When the platform recreates the service with a null intent, permissions
 * are checked again first. On a revoked status it broadcasts to PermissionRevokedReceiver and
 * stops. destroyService clears both statics and stops collection. The memory callbacks log events
 * the same way the collector service does.
 */
package com.talvato.android.quinoa.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.BuilderFactory;
import com.talvato.android.quinoa.lib.components.GenericEventItem;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.errors.TopLevelExceptionHandlerHelper;
import com.talvato.android.quinoa.lib.events.ContinuousEventsController;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventDataFile;
import com.talvato.android.quinoa.lib.events.EventDataFileRecorder;
import com.talvato.android.quinoa.lib.events.EventDataRecorderAsync;
import com.talvato.android.quinoa.lib.events.EventFileType;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.EventItemJsonWriter;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.events.PersistentEventDataFileKeeper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.visit.VisitDetector;
import com.talvato.android.quinoa.lib.visit.VisitDetectorBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ContinuousEventsService extends BaseService {

    /**
     * CollectorService sets this action on a forced restart, and startCommand compares against it.
     */
    static final String ACTION_FORCE_RESTART = "com.talvato.android.quinoa.lib.action.FORCE_RESTART";
    /**
     * Set in create() and cleared in destroyService(), so it follows the lifetime of the service
     * instance. It stays true between a self-stop in startCommand and onDestroy.
     */
    private static boolean sStarted = false;

    /**
     * Reads the static flag, so it answers for the whole process, not for one service instance.
     */
    public static boolean isRunning() {
        return sStarted;
    }

    /**
     * Built once in create() and reused by every start command. destroyService stops it, so
     * create() must have run first.
     */
    private ContinuousEventsController mContinuousEventsController = null;
    /**
     * Holds the application context only while the service is alive. It is null before create()
     * and after destroyService().
     */
    public static Context sContext;

    @Override
    public void create() {
        sContext = getApplicationContext();
        mContinuousEventsController = createContinuousEventsController();
        sStarted = true;
        createTopLevelExceptionHandler();
    }

    @Override
    public int startCommand(final Intent intent, int flags, int startId) {
        boolean forceRestart = false;
        UserDataManager userDataManager = getUserDataManager();

        // The platform passes a null intent when it recreates a START_STICKY service after killing
        // it. Only that path re-checks permissions.
        if (intent == null) {
            mTracer.trace("Restarting...");

            final ServiceController serviceController = createServiceController(userDataManager);
            final int serviceStatus = serviceController.canStartService();

            // Only statuses 6 and 7 stop the service here. Any other status, including other
            // non-zero values, goes on to collection.
            if (isPermissionRevoked(serviceStatus)) {
                mTracer.trace("Runtime permission was revoked. Stopping and notifying...");
                mQuinoaContext.getContext().sendBroadcast(mQuinoaContext.createIntent(PermissionRevokedReceiver.class));
                stopSelf();
                return START_NOT_STICKY;
            }
        } else {
            // Any other action, or no action, leaves forceRestart false.
            forceRestart = ACTION_FORCE_RESTART.equals(intent.getAction());
        }

        // Listen for continuous events
        startContinuousEventsDataCollection(userDataManager, forceRestart);

        // Stop the service if there's nothing to collect
        if (!mContinuousEventsController.isStarted()) {
            // Runs when the controller did not start, for example with nothing configured to
            // collect. The service then stops instead of lingering as sticky.
            mTracer.trace("No continuous events loaded. Stopping...");
            stopSelf();
            return START_NOT_STICKY;
        }

        // START_STICKY asks the platform to recreate the service after a kill, and that recreation
        // arrives as the null-intent branch above.
        return START_STICKY;
    }

    @Override
    protected void destroyService() {
        // The statics are cleared before stopping collection, so isRunning already reports false
        // while the controller shuts down.
        sStarted = false;
        sContext = null;
        mContinuousEventsController.stopDataCollection();
    }

    @Override
    public void lowMemory() {
        logLowMemoryEvent(SensorEventType.LOW_MEMORY, new HashMap<String, String>());
    }

    @Override
    public void trimMemory(int level) {
        Map<String, String> metadata = new HashMap<>();
        metadata.put("memory_level", String.valueOf(level));
        logLowMemoryEvent(SensorEventType.TRIM_MEMORY, metadata);
    }

    private void startContinuousEventsDataCollection(UserDataManager userDataManager, boolean forceRestart) {
        SensorConfigSettings configSettings = loadConfig();
        // When no config is available, -1 is used as the config id and the null settings go to the
        // controller unchanged.
        AppContext appContext = createAppContext(configSettings != null ? configSettings.getConfigId() : -1, userDataManager);

        mContinuousEventsController.startDataCollection(configSettings, appContext, forceRestart);
    }

    protected SensorConfigSettings loadConfig() {
        final ConfigFileReader configFileReader = new ConfigFileReader();
        final ConfigSettingsStatusResult configSettingsStatusResult = configFileReader.loadFromJson(ConfigDownloadService.getConfigFilePath(mQuinoaContext));
        return configSettingsStatusResult != null ? configSettingsStatusResult.getSensorConfigSettings() : null;
    }

    protected ContinuousEventsController createContinuousEventsController() {
        BuilderFactory builderFactory = new BuilderFactory();
        // Events go to the directory for the REGULAR event type, in a CONTINUOUS file.
        EventDataDirectory eventDataDirectory = new EventDataDirectory(mQuinoaContext.getEventDirectory(EventType.REGULAR));
        // The keeper is keyed by the controller's simple class name. The size argument evaluates
        // to 3 * 1024 * 1024 = 3,145,728.
        EventDataFile eventDataFile = new EventDataFile(
                eventDataDirectory,
                EventFileType.CONTINUOUS,
                new PersistentEventDataFileKeeper(mQuinoaContext, ContinuousEventsController.class.getSimpleName()),
                3 * 1024 * 1024,
                0);
        // The writer chain runs inward from the JSON item writer, to the file recorder, to the
        // async wrapper the controller records through.
        EventDataFileRecorder eventDataFileRecorder = new EventDataFileRecorder(eventDataFile,
                new EventItemJsonWriter(new TimeHelper(), new EventIdGenerator()));
        EventDataRecorderAsync eventDataRecorderAsync = new EventDataRecorderAsync(eventDataFileRecorder);

        return new ContinuousEventsController(mQuinoaContext, builderFactory, eventDataRecorderAsync);
    }

    private void logLowMemoryEvent(SensorEventType sensorEventType, Map<String, String> metadata) {
        VisitDetector visitDetector = buildVisitDetector();

        // Same metadata as the collector service except for the component value, so the two
        // sources can be told apart in recorded events.
        metadata.put("component", "ContinuousEventsService");
        metadata.put("max_memory", String.valueOf(Runtime.getRuntime().maxMemory()));
        metadata.put("memory_class", String.valueOf(((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass()));

        visitDetector.getEventDataRecorder().onEventOccured(visitDetector, new GenericEventItem(new Date(),
                sensorEventType, metadata));
    }

    /**
     * The same two codes the collector service treats as a permission denial.
     */
    private boolean isPermissionRevoked(int serviceStatus) {
        switch (serviceStatus) {
            case 7:
            case 6:
                return true;
        }
        return false;
    }

    protected ServiceController createServiceController(UserDataManager userDataManager) {
        DeviceServices deviceServices = new DeviceServices(mQuinoaContext);
        PermissionUtils permissionUtils = new PermissionUtils();
        PermissionChecker permissionChecker = new PermissionChecker(permissionUtils, false);
        return new ServiceController(mQuinoaContext, userDataManager, deviceServices, permissionChecker);
    }

    protected UserDataManager getUserDataManager() {
        return new UserDataManager(mQuinoaContext);
    }

    protected AppContext createAppContext(int configId, UserDataManager userDataManager) {
        // The identity fields come from UserDataManager and the app fields from the context. The
        // remaining arguments are fixed at two empty strings and -1L.
        return new AppContext(
                configId,
                userDataManager.getUserId(),
                userDataManager.getAdUserId(),
                userDataManager.isLimitAdTrackingEnabled(),
                mQuinoaContext.getAppId(),
                mQuinoaContext.getAppVersion(),
                "",
                "",
                -1L);
    }

    protected VisitDetector buildVisitDetector() {
        return VisitDetectorBuilder.build(mQuinoaContext);
    }

    protected void createTopLevelExceptionHandler(){
        TopLevelExceptionHandlerHelper.createTopLevelExceptionHandler();
    }

    /**
     * Writes the static flag directly, bypassing create() and destroyService().
     */
    void setStarted(boolean started) {
        // Leaves sContext and the controller untouched, so after this call isRunning can differ
        // from the real lifecycle state.
        sStarted = started;
    }
}
