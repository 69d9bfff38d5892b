package com.fenlevo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Build settings. The server's address is one setting: the system property "server.url", or the
 * stand-in server on this machine when it is not set. Every API and web page host is read from it.
 */
public class AppConfig {

    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    public static boolean isDebug() {
        Context context = AppContext.getContext();
        return context != null && ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0;
    }

    /** The server's root, ending in "/": web pages live under it, the API under "api/". */
    public static String getServerUrl() {
        String url = System.getProperty( "server.url", DEFAULT_SERVER_URL );
        return url.endsWith( "/" ) ? url : url + "/";
    }

    public static String getApiUrl() {
        return getServerUrl() + "api/";
    }
}
