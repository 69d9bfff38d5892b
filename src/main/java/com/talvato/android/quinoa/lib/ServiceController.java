package com.talvato.android.quinoa.lib;

import android.os.Build;
import android.text.TextUtils;

/**
 * Decides whether collection may run. 0 means it may; otherwise the code of the first condition
 * that fails: 2 Android older than 16, 5 Google Play services unavailable, 6 or 7 a location
 * permission missing, 8 no e-mail for the user.
 */
public class ServiceController {

    private final QuinoaContext mQuinoaContext;
    private final UserDataManager mUserDataManager;
    private final DeviceServices mDeviceServices;
    private final PermissionChecker mPermissionChecker;

    public ServiceController(QuinoaContext quinoaContext, UserDataManager userDataManager,
                             DeviceServices deviceServices, PermissionChecker permissionChecker) {
        mQuinoaContext = quinoaContext;
        mUserDataManager = userDataManager;
        mDeviceServices = deviceServices;
        mPermissionChecker = permissionChecker;
    }

    public int canStartService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return 2;
        }
        if (!mDeviceServices.isGooglePlayServicesAvailable()) {
            return 5;
        }
        int permissionStatus = mPermissionChecker.checkPermissions(mQuinoaContext.getContext());
        if (permissionStatus != 0) {
            return permissionStatus;
        }
        if (TextUtils.isEmpty(mUserDataManager.getEmail())) {
            return 8;
        }
        return 0;
    }
}
