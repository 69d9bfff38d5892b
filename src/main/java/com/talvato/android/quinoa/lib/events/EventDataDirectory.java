/*
 * Names files inside one event directory, and getFile only builds the path and creates nothing.
 */
package com.talvato.android.quinoa.lib.events;

import java.io.File;

public class EventDataDirectory {

    private final File mDirectory;

    public EventDataDirectory(File directory) {
        mDirectory = directory;
    }

    public File getFile(String name) {
        return new File(mDirectory, name);
    }
}
