/*
 * Parses the config file as UTF-8 JSON into SensorConfigSettings with the SDK's shared Gson, and
 * wraps the result for callers such as PeriodicServiceScheduler.
 */
package com.talvato.android.quinoa.lib.configuration;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the sensor config file; null when it is missing or cannot be read.
 */
public class ConfigFileReader {

    private static final Tracer TRACER = new Tracer("ConfigFileReader");

    public ConfigSettingsStatusResult loadFromJson(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // try-with-resources closes the stream on every path. Any exception, whether from reading
        // or from malformed JSON, is logged as a warning and gives null.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            SensorConfigSettings settings = GlobalGson.INSTANCE.fromJson(reader, SensorConfigSettings.class);
            return settings != null ? new ConfigSettingsStatusResult(settings) : null;
        } catch (Exception e) {
            TRACER.traceWarning("Config file could not be read", e);
            return null;
        }
    }
}
