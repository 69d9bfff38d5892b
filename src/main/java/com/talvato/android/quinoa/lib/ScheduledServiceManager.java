/*
 * Keeps, under each task's tag, the period last scheduled for it.
 */
package com.talvato.android.quinoa.lib;

import android.content.SharedPreferences;

/**
 * Remembers which periodic tasks are scheduled and with which period.
 */
public class ScheduledServiceManager {

    private static final String PREFS = "SenseScheduledServices";

    private final SharedPreferences mPrefs;

    public ScheduledServiceManager(QuinoaContext quinoaContext) {
        mPrefs = quinoaContext.getSharedPreferences(PREFS);
    }

    public boolean isScheduled(String tag, long periodSeconds) {
        // An unknown tag reads as -1, which never equals a positive period, so that tag counts as
        // not scheduled.
        return mPrefs.getLong(tag, -1L) == periodSeconds;
    }

    public void setScheduled(String tag, long periodSeconds) {
        // apply writes to disk asynchronously, but the in-memory preferences see the value at
        // once.
        mPrefs.edit().putLong(tag, periodSeconds).apply();
    }
}
