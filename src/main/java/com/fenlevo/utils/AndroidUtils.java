/*
 * The store opener tries the market: URI first and falls back to the web store page when no app
 * handles it. upgradeApp and startActivities only forward to openPlayStore and startActivityStack.
 */
package com.fenlevo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

/**
 * Opens the app's store listing (the force-upgrade button and market links), starts a stack of
 * activities, and converts dp to pixels.
 */
public class AndroidUtils {

    public static void upgradeApp(Context context) {
        openPlayStore(context);
    }

    public static void openPlayStore(Context context) {
        String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void startActivityStack(Context context, Intent[] intents) {
        // The intents start as one back stack, with the last intent on top.
        ContextCompat.startActivities(context, intents);
    }

    public static void startActivities(Context context, Intent[] intents) {
        startActivityStack(context, intents);
    }

    public static int dpToPx(Context context, int dp) {
        // The density is pixels per dp. For example, 16 dp at 2.0 gives 32 px, and 3 dp at 1.5
        // gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
