package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventDataFile;
import com.talvato.android.quinoa.lib.events.EventDataFileRecorder;
import com.talvato.android.quinoa.lib.events.EventDataRecorderAsync;
import com.talvato.android.quinoa.lib.events.EventFileType;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.EventItemJsonWriter;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.events.PersistentEventDataFileKeeper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.visitannotator.demographic.DemographicAnnotator;

public class VisitDetectorBuilder {

    /**
     * A visit detector that records into the VISIT files of the REGULAR event directory.
     */
    public static VisitDetector build(QuinoaContext quinoaContext) {
        EventDataFile eventDataFile = new EventDataFile(
                new EventDataDirectory(quinoaContext.getEventDirectory(EventType.REGULAR)),
                EventFileType.VISIT,
                new PersistentEventDataFileKeeper(quinoaContext, VisitDetector.class.getSimpleName()),
                3 * 1024 * 1024,
                0);
        EventDataRecorderAsync recorder = new EventDataRecorderAsync(new EventDataFileRecorder(eventDataFile,
                new EventItemJsonWriter(new TimeHelper(), new EventIdGenerator())));
        return new VisitDetector(quinoaContext, recorder, new DeviceServices(quinoaContext),
                new DemographicAnnotator(quinoaContext));
    }
}
