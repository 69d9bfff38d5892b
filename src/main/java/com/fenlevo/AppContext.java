package com.fenlevo;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the Application context for code that has none of its own. ReceiptLotteryApplication
 * calls init first thing in onCreate, before any static initialiser that reads it.
 */
public class AppContext {

    private static Application app;

    public static void init( Application application ) {
        app = application;
    }

    public static Context get() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static Context getAppContext() {
        return app;
    }

    public static Resources getResources() {
        return app.getResources();
    }

    public static String[] getStringArray( int resId ) {
        return getResources().getStringArray( resId );
    }
}
