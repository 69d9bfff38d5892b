/*
 * Holds one Volley RequestQueue for the whole process. The first getInstance call creates it with
 * that call's context, and contexts passed later are ignored. The queue itself is built from the
 * application context, while the static field keeps the context that was passed in.
 */
package com.fenlevo.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestManager instance;
    private RequestQueue queue;
    private static Context context;

    private RequestManager(Context context) {
        RequestManager.context = context;
        this.queue = getRequestQueue();
    }
    
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }
    
    /**
     * The queue is created once and then reused, so every request shares the same worker threads.
     */
    public RequestQueue getRequestQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }

        return queue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

}
