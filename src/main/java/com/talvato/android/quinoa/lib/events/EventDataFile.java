/*
 * Appends event lines to the current numbered file of one event type.
 * PersistentEventDataFileKeeper, given firstIndex, supplies the current index and stores the new
 * one on rollover.
 */
package com.talvato.android.quinoa.lib.events;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Event files of one type, one JSON event a line: "<type>_<index>.json". A line that would take
 * the current file past maxBytes starts the next file.
 */
public class EventDataFile {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final EventDataDirectory mDirectory;
    private final EventFileType mFileType;
    private final PersistentEventDataFileKeeper mKeeper;
    private final int mMaxBytes;
    private final int mFirstIndex;

    public EventDataFile(EventDataDirectory directory, EventFileType fileType, PersistentEventDataFileKeeper keeper,
                         int maxBytes, int firstIndex) {
        mDirectory = directory;
        mFileType = fileType;
        mKeeper = keeper;
        mMaxBytes = maxBytes;
        mFirstIndex = firstIndex;
    }

    public synchronized void append(String line) throws IOException {
        byte[] bytes = (line + "\n").getBytes(UTF_8);
        int index = mKeeper.getFileIndex(mFirstIndex);
        File file = fileAt(index);
        // An empty file always takes the line, even one longer than maxBytes. For example, with
        // maxBytes 1000, a 950-byte file and a 60-byte line give 1010 > 1000, so the line goes to
        // the next index.
        if (file.length() > 0 && file.length() + bytes.length > mMaxBytes) {
            index++;
            // The new index is stored before writing, so later appends continue in the new file.
            mKeeper.setFileIndex(index);
            file = fileAt(index);
        }
        // Append mode adds to the end of the file and creates it when it is absent, and
        // synchronized keeps appends on one instance from interleaving.
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        }
    }

    private File fileAt(int index) {
        return mDirectory.getFile(mFileType.name().toLowerCase(Locale.US) + "_" + index + ".json");
    }
}
