package com.talvato.android.quinoa.lib;

import android.content.Context;

import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.visitannotator.demographic.DemographicAnnotator;
import com.talvato.android.quinoa.lib.visitannotator.demographic.DemographicData;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The SDK's entry point for the host app.
 */
public final class Sense360 {

    private static final Tracer TRACER = new Tracer("Sense360");

    private Sense360() {
    }

    /**
     * Starts the SDK for the user with this e-mail: the shipped sensor config is put in place when
     * there is none, and CollectorService decides what runs.
     */
    public static void start(Context context, String email) {
        QuinoaContext quinoaContext = new QuinoaContext(context.getApplicationContext());
        quinoaContext.getSharedPreferences(SdkManager.PREFS).edit().putBoolean(SdkManager.KEY_STARTED, true).apply();
        quinoaContext.getSharedPreferences(UserDataManager.PREFS).edit().putString(UserDataManager.KEY_EMAIL, email).apply();
        File config = new File(ConfigDownloadService.getConfigFilePath(quinoaContext));
        if (!config.exists()) {
            try {
                FileUtils.copyInputStreamToFile(context.getResources().openRawResource(R.raw.quinoa_config), config);
            } catch (IOException e) {
                TRACER.traceError(e);
            }
        }
        quinoaContext.startService(quinoaContext.createIntent(CollectorService.class));
    }

    /**
     * Stops the SDK: ContinuousEventsService stops, and the SDK's services and tasks started later
     * stop at once.
     */
    public static void stop(Context context) {
        QuinoaContext quinoaContext = new QuinoaContext(context.getApplicationContext());
        quinoaContext.getSharedPreferences(SdkManager.PREFS).edit().putBoolean(SdkManager.KEY_STARTED, false).apply();
        context.stopService(quinoaContext.createIntent(ContinuousEventsService.class));
    }

    /**
     * Keeps the user's demographics; the visit detector adds them to the events it records.
     */
    public static void passDemographicData(Context context, DemographicData demographicData) {
        new DemographicAnnotator(new QuinoaContext(context.getApplicationContext())).save(demographicData);
    }
}
