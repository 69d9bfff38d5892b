/*
 * Remembers for each permission whether the user denied it, in a separate private preferences file
 * keyed by the permission string. It also picks the HTML prompt text shown for camera, fine
 * location or any other permission.
 */
package com.fenlevo.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;

import com.fenlevo.AppContext;
import com.fenlevo.receiptlottery.R;

public class PermissionPrefs {

    private static SharedPreferences getPermissionsPrefs() {
        return AppContext.getContext().getSharedPreferences("fenlevo.permissions_denied.pref", Context.MODE_PRIVATE);
    }

    public static void setPermissionDenied(String permission, boolean denied) {
        // commit writes synchronously, so the flag is on disk when this returns.
        getPermissionsPrefs().edit().putBoolean(permission, denied).commit();
    }

    public static boolean isPermissionDenied(String permission) {
        return getPermissionsPrefs().getBoolean(permission, false);
    }

    public static Spanned getPermissionPrompt(Context context, String permission, boolean isDenied) {

        String text;
        // Camera and fine location choose between a denied string and a rationale string by
        // isDenied; any other permission gets the default denied text whatever isDenied is.
        switch (permission) {
            case Manifest.permission.CAMERA:
                text = isDenied ? context.getString(R.string.camera_permission_denied_prompt) : context.getString(R.string.camera_permission_rationale_prompt);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                text = isDenied ? context.getString(R.string.location_permission_denied_prompt) : context.getString(R.string.location_permission_rationale_prompt);
                break;
            default:
                text = context.getString(R.string.default_permission_denied_prompt);
                break;
        }

        return Html.fromHtml(text);
    }
}
