/*
 * Sends an email-connect authorization code for the current user, with default headers and session
 * key, and hands the reply to one shared EmailConnectCallback.
 */
package com.fenlevo.api;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;
import com.fenlevo.receipts.UserPrefs;

import java.util.Locale;

public class EmailConnect {
    
    private static final ResponseCallback callback = new EmailConnectCallback();
    
    public static void authorize(String authorizationCode) {
        // Locale.US keeps the user id in ASCII digits whatever the device locale.
        String endpoint = String.format(Locale.US, "user/%d/emailconnect/authorize", UserPrefs.getInstance().getId());
        String url = AppConfig.getApiUrl() + endpoint;
        new ApiRequestBuilder(Request.Method.POST, url).applyDefaultHeaders().addSessionKey().addParam("authorization_code", authorizationCode).sendWithCallback(callback);
    }
}
