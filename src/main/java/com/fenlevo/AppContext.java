package com.fenlevo;

import android.content.Context;

/**
 * The same Application context as AppContext2, under the names some callers use.
 */
public class AppContext {

    public static Context get() {
        return AppContext2.getContext();
    }

    public static Context getContext() {
        return AppContext2.getContext();
    }
}
