package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.components.GenericEventItem;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One event as one line of JSON: its id, type, time, the time it was written, the component that
 * recorded it and its metadata.
 */
public class EventItemJsonWriter {

    private final TimeHelper mTimeHelper;
    private final EventIdGenerator mEventIdGenerator;

    public EventItemJsonWriter(TimeHelper timeHelper, EventIdGenerator eventIdGenerator) {
        mTimeHelper = timeHelper;
        mEventIdGenerator = eventIdGenerator;
    }

    public String write(Object source, GenericEventItem item) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("event_id", mEventIdGenerator.nextId());
        json.put("type", item.getType().name());
        json.put("time", item.getDate().getTime());
        json.put("written_time", mTimeHelper.currentTimeMillis());
        json.put("source", source.getClass().getSimpleName());
        json.put("metadata", item.getMetadata());
        return GlobalGson.INSTANCE.toJson(json);
    }
}
