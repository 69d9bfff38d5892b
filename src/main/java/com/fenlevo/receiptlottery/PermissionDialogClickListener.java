/*
 * Handles OK on BaseActivity's permission rationale dialog. It first clears
 * permissionRequestPending, since requestPermission returns early while that flag is set. Without
 * openSettings it asks the system again. With it, it opens this app's details page in system
 * settings, but only after checking that some activity resolves the intent.
 */
package com.fenlevo.receiptlottery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final boolean openSettings;
    final String permission;

    PermissionDialogClickListener(BaseActivity activity, boolean openSettings, String permission) {
        this.activity = activity;
        this.openSettings = openSettings;
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.permissionRequestPending = false;
        dialog.dismiss();
        if (!openSettings) {
            activity.requestPermission(permission);
        } else {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", activity.getPackageName(), null));
            if (activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                activity.startActivity(i);
            }
        }
    }
}
