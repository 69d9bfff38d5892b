package com.talvato.android.quinoa.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Puts the SDK in the state the host leaves it in, and reads the event files it writes. */
class SdkTestSupport {

    static final String CONFIG = "{\"config_id\": 7, \"continuous_events\": [\"POWER_CONNECTED\"],"
            + " \"location_interval_sec\": 60, \"task_period_sec\": 900}";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static QuinoaContext quinoaContext() {
        return new QuinoaContext(app());
    }

    /** The started flag, the user's e-mail, fine location and the config file, each as asked. */
    static void prepare(boolean sdkStarted, boolean permission, String config) throws IOException {
        app().getSharedPreferences(SdkManager.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(SdkManager.KEY_STARTED, sdkStarted).commit();
        app().getSharedPreferences("SenseUser", Context.MODE_PRIVATE).edit()
                .putString("email", "user@mail.example").commit();
        if (permission) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (config != null) {
            File file = new File(ConfigDownloadService.getConfigFilePath(quinoaContext()));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(config.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The event file's text, "" while it does not exist. */
    static String events(String fileName) throws IOException {
        File file = new File(app().getFilesDir(), "quinoa/events/regular/" + fileName);
        return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
