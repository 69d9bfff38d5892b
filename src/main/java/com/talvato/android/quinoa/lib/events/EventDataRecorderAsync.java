package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.components.GenericEventItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records events off the caller's thread. All recorders share one thread, so the lines of one
 * file never mix.
 */
public class EventDataRecorderAsync {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final EventDataFileRecorder mFileRecorder;

    public EventDataRecorderAsync(EventDataFileRecorder fileRecorder) {
        mFileRecorder = fileRecorder;
    }

    public void onEventOccured(final Object source, final GenericEventItem item) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mFileRecorder.record(source, item);
            }
        });
    }
}
