package com.fenlevo.events;

import com.fenlevo.network.ApiResponse;

import org.json.JSONObject;

public class AppErrorEvent extends BaseErrorEvent {
    
    public AppErrorEvent(ApiResponse response) {
        super(response);
    }
    
    public boolean isAppDetectionError() {
        // Requires getErrorType to return a non-null value, because equals is called on it.
        return getErrorType().equals("AppDetectionException");
    }
    
    /**
     * Performs a case-insensitive check for "sample_app" in the
     * "app_id" field of the response body.
     */
    public boolean isSampleApp() {
        JSONObject body = getBody();
        // A missing app_id becomes an empty string, which matches neither name.
        String result = body.optString("app_id", "");
        // Lower-casing makes the match case-insensitive, so "Sample_App" matches.
        String app = result.toLowerCase();
        return app.equals("sample_app");
    }

    /**
     * Performs a case-insensitive check for "partner_app" in the
     * "app_id" field of the response body.
     */
    public boolean isPartnerApp() {
        JSONObject body = getBody();
        String result = body.optString("app_id", "");
        String app = result.toLowerCase();
        return app.equals("partner_app");
    }
}
