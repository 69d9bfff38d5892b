package com.fenlevo.api;

import android.content.Context;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.network.ApiRequestBuilder;

public class PrizeApi {
    /**
     * Payouts of one drawing. Every reply, failed or not, is posted as PayoutsEvent.
     */
    public static void fetchPayouts(Context context, int drawingId) {
        new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl() + String.format("lotterydrawing/payouts/%d", drawingId))
                .applyDefaultHeaders().addSessionKey().setContext(context).sendWithCallback(new PayoutsResponseHandler());
    }

    /**
     * Prize list. Every reply, failed or not, is posted as PrizesEvent.
     */
    public static void fetchPrizes(Context context) {
        new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl() + "prizes")
                .applyDefaultHeaders().addSessionKey().setContext(context).sendWithCallback(new PrizesResponseHandler());
    }
}
