package com.fenlevo.api;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.AppLogger;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Base for GET endpoints that are not refetched within a time window. Subclasses supply the path
 * and handle the reply.
 */
public abstract class CachedGetRequest {
    private final long cacheDurationMillis;
    long lastFetchTime;

    protected CachedGetRequest() {
        // The default window is 30 000 ms.
        this(30 * 1000);
    }

    protected CachedGetRequest(long cacheDurationMillis) {
        this.cacheDurationMillis = cacheDurationMillis;
    }

    public void refreshIfStale() {
        // lastFetchTime starts at 0, so the first call always fetches. The time is stamped before
        // sending, so a failed call still blocks retries for the window.
        if (System.currentTimeMillis() - lastFetchTime >= cacheDurationMillis) {
            if (AppConfig.isDebug()) {
                AppLogger.log("CachedGetAPI", "Making network call for " + getClass().getSimpleName());
            }
            lastFetchTime = System.currentTimeMillis();
            fetch();
        }
    }

    /**
     * Ignores the window and leaves lastFetchTime unchanged.
     */
    public void fetch() {
        new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl() + endpoint())
                .applyDefaultHeaders()
                .addSessionKey()
                .sendWithCallback(new CachedGetCallback(this));
    }

    protected abstract String endpoint();

    protected abstract void handleResponse(ApiResponse response);
}
