/*
 * Turns the location permission state into the status codes ServiceController passes on. Fine
 * location is checked first, so 6 wins when both permissions are missing.
 */
package com.talvato.android.quinoa.lib;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/**
 * 6 when fine location is not granted; 7 when background location is required (Android 10 and
 * later) and not granted; else 0.
 */
public class PermissionChecker {

    private final PermissionUtils mPermissionUtils;
    private final boolean mBackgroundLocationRequired;

    public PermissionChecker(PermissionUtils permissionUtils, boolean backgroundLocationRequired) {
        mPermissionUtils = permissionUtils;
        mBackgroundLocationRequired = backgroundLocationRequired;
    }

    public int checkPermissions(Context context) {
        if (!mPermissionUtils.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return 6;
        }
        // Background location is a separate permission only from API 29 (Q), so earlier releases,
        // and hosts that do not require it, skip this check.
        if (mBackgroundLocationRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !mPermissionUtils.isGranted(context, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
            return 7;
        }
        return 0;
    }
}
