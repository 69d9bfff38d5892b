package com.fenlevo.api;

import android.content.Context;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.receipts.UserPrefs;

public class LotteryArchiveApi {
    /**
     * Archive list for the current user. Every reply, failed or not, is posted as ArchiveEvent.
     */
    public static void fetchArchive(Context context) {
        new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl()
                + String.format("user/%d/lottery/archive", UserPrefs.getInstance().getId()))
                .applyDefaultHeaders().addSessionKey().setContext(context).sendWithCallback(new ArchiveResponseHandler());
    }

    /**
     * One archived drawing of the current user. Every reply is posted as ArchivedDrawingEvent.
     */
    public static void fetchArchivedDrawing(Context context, int drawingId) {
        new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl()
                + String.format("user/%d/lottery/archive/%d", UserPrefs.getInstance().getId(), drawingId))
                .applyDefaultHeaders().addSessionKey().setContext(context).sendWithCallback(new ArchiveDrawingResponseHandler());
    }

    /**
     * The winners list is not tied to a user id. Every reply is posted as WinnersEvent.
     */
    public static void fetchWinners(Context context) {
        new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl() + "lotterydrawing/winners")
                .applyDefaultHeaders().addSessionKey().setContext(context).sendWithCallback(new WinnersResponseHandler());
    }
}
