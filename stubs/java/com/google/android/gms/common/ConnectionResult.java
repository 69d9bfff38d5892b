// Stand-in for Google Play services' ConnectionResult: not the real SDK.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** The stand-in offers no resolutions. */
public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    public int getErrorCode() {
        return errorCode;
    }
}
