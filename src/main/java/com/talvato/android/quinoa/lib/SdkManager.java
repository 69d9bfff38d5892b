/*
 * Sense360.start and Sense360.stop write the flag this class reads.
 */
package com.talvato.android.quinoa.lib;

/**
 * Reads the SDK's persisted started/stopped state.
 */
public class SdkManager {

    static final String PREFS = "SenseSdk";
    static final String KEY_STARTED = "sdkStarted";

    private final QuinoaContext mQuinoaContext;

    public SdkManager(QuinoaContext quinoaContext) {
        mQuinoaContext = quinoaContext;
    }

    public boolean isSdkStarted() {
        // Before start has ever run the key is absent, so the SDK counts as stopped.
        return mQuinoaContext.getSharedPreferences(PREFS).getBoolean(KEY_STARTED, false);
    }
}
