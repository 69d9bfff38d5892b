package com.fenlevo;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Logs to logcat in debug builds. The unexpected paths (logException, logError) also go to the
 * crash reporter. Never throws.
 */
public class AppLogger {

    private static final String TAG = "ReceiptLottery";

    public static void log( String tag, String msg ) {
        if( AppConfig.isDebug() ) {
            Log.d( tag, String.valueOf( msg ) );
        }
    }

    public static void log( String tag, Throwable t ) {
        if( AppConfig.isDebug() ) {
            Log.d( tag, String.valueOf( t ), t );
        }
    }

    public static void log( Throwable t ) {
        log( TAG, t );
    }

    public static void log( String msg ) {
        log( TAG, msg );
    }

    public static void debug( String tag, String msg ) {
        log( tag, msg );
    }

    public static void error( String tag, String msg ) {
        Log.e( tag, String.valueOf( msg ) );
    }

    public static void error( String tag, String msg, Throwable t ) {
        Log.e( tag, String.valueOf( msg ), t );
    }

    public static void logException( Throwable t ) {
        Log.e( TAG, String.valueOf( t ), t );
        Crashlytics.logException( t );
    }

    public static void logError( Throwable t ) {
        logException( t );
    }

    public static void logError( String tag, String msg, Throwable t ) {
        error( tag, msg, t );
        Crashlytics.logException( t );
    }
}
