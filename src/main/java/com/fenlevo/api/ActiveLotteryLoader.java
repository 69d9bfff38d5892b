package com.fenlevo.api;

import android.content.Context;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.receipts.UserPrefs;

public class ActiveLotteryLoader {
    /**
     * Fetches the current user's active lottery. Only a successful reply reaches listeners, as
     * ActiveLotteryEvent.
     */
    public static void fetchActiveLottery(Context context) {
        new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl() + String.format("user/%d/lottery/active", UserPrefs.getInstance().getId()))
                .applyDefaultHeaders().addSessionKey().setContext(context).sendWithCallback(new ActiveLotteryResponseHandler());
    }
}
