package com.talvato.android.quinoa.lib.components;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the event items of continuous events, stamped now and with the app context.
 */
public class BuilderFactory {

    public GenericEventItem createEventItem(SensorEventType type, AppContext appContext) {
        Map<String, String> metadata = new HashMap<>();
        appContext.addTo(metadata);
        return new GenericEventItem(new Date(), type, metadata);
    }
}
