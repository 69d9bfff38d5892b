package com.talvato.android.quinoa.lib.events;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Keeps, under its key, the index of the event file being written, so that writing goes on in
 * the same file after a restart.
 */
public class PersistentEventDataFileKeeper {

    private static final String PREFS = "SenseEventFiles";

    private final SharedPreferences mPrefs;
    private final String mKey;

    public PersistentEventDataFileKeeper(QuinoaContext quinoaContext, String key) {
        mPrefs = quinoaContext.getSharedPreferences(PREFS);
        mKey = key;
    }

    public int getFileIndex(int defaultIndex) {
        return mPrefs.getInt(mKey, defaultIndex);
    }

    public void setFileIndex(int index) {
        mPrefs.edit().putInt(mKey, index).commit();
    }
}
