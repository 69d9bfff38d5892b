package com.talvato.android.quinoa.lib.components;

import android.content.Intent;

/**
 * The kinds of events the SDK records. A continuous event names the broadcast it comes from.
 */
public enum SensorEventType {
    LOW_MEMORY(null),
    TRIM_MEMORY(null),
    LOCATION(null),
    POWER_CONNECTED(Intent.ACTION_POWER_CONNECTED),
    POWER_DISCONNECTED(Intent.ACTION_POWER_DISCONNECTED);

    private final String mAction;

    SensorEventType(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }

    public static SensorEventType forAction(String action) {
        for (SensorEventType type : values()) {
            if (action != null && action.equals(type.mAction)) {
                return type;
            }
        }
        return null;
    }
}
