package com.fenlevo;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Screens register here; posts from another thread are handed to the
 * main thread, where Otto delivers them.
 */
public class EventBus {

    private static final Bus BUS = new Bus();

    public static void register( Object subscriber ) {
        BUS.register( subscriber );
    }

    public static void unregister( Object subscriber ) {
        BUS.unregister( subscriber );
    }

    public static void post( final Object event ) {
        if( Looper.myLooper() == Looper.getMainLooper() ) {
            BUS.post( event );
        } else {
            new Handler( Looper.getMainLooper() ).post( new Runnable() {
                @Override
                public void run() {
                    BUS.post( event );
                }
            } );
        }
    }
}
