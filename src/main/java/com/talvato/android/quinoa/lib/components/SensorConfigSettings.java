/*
 * Gson fills these fields by their serialized names, and keys absent from the file leave the field
 * defaults.
 */
package com.talvato.android.quinoa.lib.components;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sensor config as the config file holds it.
 */
public class SensorConfigSettings {

    /**
     * This stays -1 when the file has no config_id, because Gson starts from the no-argument
     * constructor.
     */
    @SerializedName("config_id")
    private int configId = -1;
    /**
     * This is null when the key is absent, and ContinuousEventsController then starts nothing;
     * that controller also skips null entries.
     */
    @SerializedName("continuous_events")
    private List<SensorEventType> continuousEvents;
    @SerializedName("location_interval_sec")
    private long locationIntervalSeconds;
    /**
     * An absent key reads as 0, which PeriodicServiceScheduler replaces with an hour.
     */
    @SerializedName("task_period_sec")
    private long taskPeriodSeconds;

    public int getConfigId() {
        return configId;
    }

    public List<SensorEventType> getContinuousEvents() {
        return continuousEvents;
    }

    public long getLocationIntervalSeconds() {
        return locationIntervalSeconds;
    }

    public long getTaskPeriodSeconds() {
        return taskPeriodSeconds;
    }
}
