package com.fenlevo.network;

import android.content.Context;

import com.a.a.o;

public class RequestManager {
    private static RequestManager instance;
    private o queue;
    private static Context context;

    private RequestManager(Context context) {
        RequestManager.context = context;
        this.queue = getRequestQueue();
    }
    
    /**
     * Creates one shared instance on first use. Later calls ignore their context argument.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }
    
    public o getRequestQueue() {
        if (queue == null) {
            // Created once, from the application context of the first caller's context.
            queue = com.a.a.a.k.a(context.getApplicationContext());
        }

        return queue;
    }

    public <T> void addToRequestQueue(com.a.a.m<T> req) {
        getRequestQueue().a(req);
    }

}
