package com.talvato.android.quinoa.lib.events;

/**
 * Each type of event file has files of its own, named after it.
 */
public enum EventFileType {
    CONTINUOUS,
    VISIT
}
