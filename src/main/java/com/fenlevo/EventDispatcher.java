package com.fenlevo;

/**
 * The name the api classes post under: the same bus as EventBus.
 */
public class EventDispatcher {

    public static void post( Object event ) {
        EventBus.post( event );
    }
}
