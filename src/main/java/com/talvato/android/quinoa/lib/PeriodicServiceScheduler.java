/*
 * Reads the sensor config from its file, picks the collector task's period from it, and hands
 * GcmNetworkManager a persisted periodic task for CollectorTaskService. ScheduledServiceManager
 * remembers the last period scheduled under the task's tag, which lets repeat calls skip
 * scheduling.
 */
package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;

/**
 * Schedules the SDK's periodic work: the collector task, with the period the config names or
 * an hour. A task already scheduled with the same period is left as it is.
 */
public class PeriodicServiceScheduler {

    static final long DEFAULT_PERIOD_SECONDS = 60 * 60;

    private final QuinoaContext mQuinoaContext;
    private final AlarmManager mAlarmManager;
    private final GcmNetworkManager mGcmNetworkManager;
    private final ConfigFileReader mConfigFileReader;
    private final ScheduledServiceManager mScheduledServiceManager;

    public PeriodicServiceScheduler(QuinoaContext quinoaContext, AlarmManager alarmManager,
                                    GcmNetworkManager gcmNetworkManager, ConfigFileReader configFileReader,
                                    ScheduledServiceManager scheduledServiceManager) {
        mQuinoaContext = quinoaContext;
        mAlarmManager = alarmManager;
        mGcmNetworkManager = gcmNetworkManager;
        mConfigFileReader = configFileReader;
        mScheduledServiceManager = scheduledServiceManager;
    }

    public void enableAll() {
        ConfigSettingsStatusResult result = mConfigFileReader.loadFromJson(ConfigDownloadService.getConfigFilePath(mQuinoaContext));
        SensorConfigSettings settings = result != null ? result.getSensorConfigSettings() : null;
        // A missing file, an unreadable config or a period of zero or less falls back to 3600
        // seconds. For example, task_period_sec 900 gives 900, while an absent key reads as 0 and
        // gives 3600.
        long period = settings != null && settings.getTaskPeriodSeconds() > 0 ? settings.getTaskPeriodSeconds() : DEFAULT_PERIOD_SECONDS;

        String tag = CollectorTaskService.class.getSimpleName();
        // A stored period that matches means the same task is already scheduled, and a changed
        // period goes on to replace it.
        if (mScheduledServiceManager.isScheduled(tag, period)) {
            return;
        }
        // setUpdateCurrent replaces any task under the same tag, and setPersisted keeps it
        // scheduled across reboots.
        mGcmNetworkManager.schedule(new PeriodicTask.Builder()
                .setService(CollectorTaskService.class)
                .setTag(tag)
                .setPeriod(period)
                .setPersisted(true)
                .setUpdateCurrent(true)
                .build());
        // The period is recorded only after schedule returns, so a schedule call that throws
        // leaves nothing recorded and the next call tries again.
        mScheduledServiceManager.setScheduled(tag, period);
    }
}
