package com.talvato.android.quinoa.lib.events;

/**
 * The kinds of event data; each has its own directory.
 */
public enum EventType {
    REGULAR
}
