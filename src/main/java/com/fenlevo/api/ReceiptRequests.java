package com.fenlevo.api;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.LocationTracker;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.receiptcapture.QueuedReceiptStore;
import com.fenlevo.receiptcapture.ReceiptCapturePrefs;
import com.fenlevo.utils.DateUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * Builders for receipt endpoints; callers send them.
 */
public class ReceiptRequests {
    public static ApiRequestBuilder fetchReceipts(int userId, Calendar since) {
        // "since" is sent in Unix seconds from DateUtils.toUnixSeconds.
        return new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl() + String.format("user/%d/receipts", userId))
                .addParam("since", Integer.toString(DateUtils.toUnixSeconds(since)))
                .addSessionKey();
    }

    public static ApiRequestBuilder deleteReceiptRequest(int userReceiptId) {
        return new ApiRequestBuilder(Request.Method.DELETE, AppConfig.getApiUrl() + String.format("receipt/%d", userReceiptId))
                .addSessionKey();
    }

    public static ApiRequestBuilder getReceiptRequest(int userReceiptId) {
        return new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl() + String.format("receipt/%d", userReceiptId))
                .addSessionKey();
    }

    /**
     * Multipart upload of every queued receipt image plus location and rotation. The queue is only
     * read here, not cleared.
     */
    public static ApiRequestBuilder buildReceiptUploadRequest(Context context) {
        // Goes to the upload host, not the main api host.
        ApiRequestBuilder request = new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + "receipt");
        QueuedReceiptStore receipts = QueuedReceiptStore.getInstance(context.getApplicationContext());

        // Add queued receipts to the request
        List<String> receiptFiles = receipts.getPaths();
        // Parts are numbered from 1, so three queued files become image1, image2 and image3.
        for (int i = 0; i < receiptFiles.size(); i++) {
            File image = new File(receiptFiles.get(i));
            request.addFile(String.format("image%d", i + 1), image);
        }

        // Add location coordinates to the request
        Location loc = LocationTracker.getInstance().getLastLocation();
        // With no last known location, lat, lon and accuracy are all sent as "0.0".
        String lat = Double.toString(loc == null ? 0 : loc.getLatitude());
        String lon = Double.toString(loc == null ? 0 : loc.getLongitude());
        String acc = Double.toString(loc == null ? 0 : loc.getAccuracy());
        // Rotation is sent negated: a stored display rotation of 90 goes out as "-90".
        request.addParam("lat", lat)
                .addParam("lon", lon)
                .addParam("accuracy", acc)
                .addParam("rotate", Integer.toString(ReceiptCapturePrefs.getDisplayRotation(context) * -1));

        // Add the session key
        request.addSessionKey();
        return request;
    }
}
