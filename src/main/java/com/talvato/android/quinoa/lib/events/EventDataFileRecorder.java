package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.GenericEventItem;

import java.io.IOException;

public class EventDataFileRecorder {

    private static final Tracer TRACER = new Tracer("EventDataFileRecorder");

    private final EventDataFile mEventDataFile;
    private final EventItemJsonWriter mWriter;

    public EventDataFileRecorder(EventDataFile eventDataFile, EventItemJsonWriter writer) {
        mEventDataFile = eventDataFile;
        mWriter = writer;
    }

    public void record(Object source, GenericEventItem item) {
        try {
            mEventDataFile.append(mWriter.write(source, item));
        } catch (IOException e) {
            TRACER.traceError(e);
        }
    }
}
