/*
 * One recorded event, made of its time, its type and its string metadata. The map is kept and
 * returned as given, not copied, so changes made through getMetadata show in the item.
 */
package com.talvato.android.quinoa.lib.components;

import java.util.Date;
import java.util.Map;

public class GenericEventItem {

    private final Date mDate;
    private final SensorEventType mType;
    private final Map<String, String> mMetadata;

    public GenericEventItem(Date date, SensorEventType type, Map<String, String> metadata) {
        mDate = date;
        mType = type;
        mMetadata = metadata;
    }

    public Date getDate() {
        return mDate;
    }

    public SensorEventType getType() {
        return mType;
    }

    public Map<String, String> getMetadata() {
        return mMetadata;
    }
}
