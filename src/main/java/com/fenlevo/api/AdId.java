/*
 * Keeps the advertising id from Google Play services in a static field and reports it to the
 * server. fetchAdIdInBackground starts a FetchAdIdTask thread that only refreshes the field.
 * sendAdIdOnce starts a SendAdIdTask thread that fetches the id and then posts it to the user's
 * ad_id endpoint. Login reads getAdId to attach the id to auth requests.
 */
package com.fenlevo.api;

import com.android.volley.Request;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.fenlevo.AppConfig;
import com.fenlevo.AppContext;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.receipts.UserPrefs;

import java.io.IOException;

public class AdId {
    
    /**
     * Null until a fetch succeeds. It is volatile so that a value written by a task thread is seen
     * by readers on other threads.
     */
    private static volatile String adId;
    private static volatile boolean shouldFetch = true;
    
    static void fetchAdId() {
        try {
            adId = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext()).getId();
        } catch (IOException |
                GooglePlayServicesNotAvailableException |
                GooglePlayServicesRepairableException ignored) {
            // the previous ad id is kept
        }
    }
    
    public static String getAdId() {
        return adId;
    }
    
    static void sendAdId() {
        String endpoint = String.format("user/%d/ad_id/", UserPrefs.getInstance().getId());
        String url = AppConfig.getApiUrl() + endpoint;
        new ApiRequestBuilder(Request.Method.POST, url).addParam("ad_id", getAdId()).addSessionKey().applyDefaultHeaders().send();
    }
    
    public static void fetchAdIdInBackground() {
        new Thread(new FetchAdIdTask()).start();
    }
    
    // Only the first call fetches and sends the ad id
    public static void sendAdIdOnce() {
        if (shouldFetch) {
            shouldFetch = false;
            new Thread(new SendAdIdTask()).start();
        }
    }
}
