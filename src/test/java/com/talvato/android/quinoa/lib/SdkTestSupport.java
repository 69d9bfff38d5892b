package com.talvato.android.quinoa.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Starts the SDK as the host does, and reads the event files it writes. */
class SdkTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static QuinoaContext quinoaContext() {
        return new QuinoaContext(app());
    }

    /** Fine location as the user answered, then Sense360.start; returns the CollectorService start it made. */
    static Intent startSdk(boolean permission) {
        if (permission) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Sense360.start(app(), "user@mail.example");
        return shadowOf(app()).getNextStartedService();
    }

    /** The event file's text, "" while it does not exist. */
    static String events(String fileName) throws IOException {
        File file = new File(app().getFilesDir(), "quinoa/events/regular/" + fileName);
        return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
