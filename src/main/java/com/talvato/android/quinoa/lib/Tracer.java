package com.talvato.android.quinoa.lib;

import android.util.Log;

/**
 * The SDK's log, one tag per component.
 */
public class Tracer {

    private final String mTag;

    public Tracer(String tag) {
        mTag = tag;
    }

    public void trace(String message) {
        Log.d(mTag, message);
    }

    public void traceWarning(String message) {
        Log.w(mTag, message);
    }

    public void traceWarning(String message, Exception e) {
        Log.w(mTag, message, e);
    }

    public void traceError(Exception e) {
        Log.e(mTag, String.valueOf(e.getMessage()), e);
    }

    /**
     * Messages the host's developers should see in a release build too.
     */
    public void traceProductionDebugLog(String message) {
        Log.i(mTag, message);
    }
}
