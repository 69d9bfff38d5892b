package com.fenlevo.api;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.AppContext;
import com.fenlevo.EventDispatcher;
import com.fenlevo.events.UserEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receiptcapture.QueuedReceiptStore;
import com.fenlevo.receipts.ReceiptStore;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.utils.DeviceIdProvider;
import com.talvato.android.quinoa.lib.Sense360;
import com.talvato.android.quinoa.lib.visitannotator.demographic.DemographicData;

import org.json.JSONObject;

/**
 * Cached fetch of the current user's record. A successful reply refreshes UserPrefs and the
 * demographics passed to Sense360.
 */
public class TrackingCache extends CachedGetRequest {
    private static final TrackingCache INSTANCE = new TrackingCache();

    public static TrackingCache getInstance() {
        return INSTANCE;
    }

    /**
     * One-off install ping to the tracking path. It bypasses the cache and sends no callback.
     */
    public static void reportInstall() {
        new ApiRequestBuilder(Request.Method.GET, AppConfig.getServerUrl() + "mtracking/install")
                .applyDefaultHeaders()
                .addSessionKey()
                .send();
    }

    private TrackingCache() {
        // Singleton
    }

    /**
     * Failures are dropped: no event is posted and prefs stay as they were. Prefs and demographics
     * are updated before UserEvent is posted.
     */
    @Override
    protected void handleResponse(ApiResponse response) {
        if (response.isSuccess()) {
            UserPrefs.getInstance().updateFromJson(response.getBody());
            applyDemographics(response.getBody());
            EventDispatcher.post(new UserEvent(response));
        }
    }

    /**
     * Runs only when the body has a "demo" object. Missing gender or race is passed as null and a
     * missing age as -1. The other fields are always -1 or null.
     */
    private void applyDemographics(JSONObject body) {
        JSONObject demographics = body.optJSONObject("demo");
        if (demographics != null) {
            String gender = demographics.optString("gender", null);
            int age = demographics.optInt("age", -1);
            String race = demographics.optString("race", null);
            DemographicData data = new DemographicData(gender, age, -1, null, -1, race);
            Sense360.passDemographicData(AppContext.get(), data);
        }
    }

    /**
     * Clears the stored receipts, the queued receipt images, the signed-in user's data and the
     * activity feed.
     */
    public static void clearUserData() {
        ReceiptStore db = ReceiptStore.getInstance();
        QueuedReceiptStore.getInstance(AppContext.get()).clear();
        db.deleteAll();
        // The stored device id is cleared as well.
        DeviceIdProvider.clear(AppContext.get());
        UserPrefs.getInstance().clearUser();
        ActivityFeed.getInstance().clear();
    }

    @Override
    protected String endpoint() {
        // The path has no trailing slash, e.g. "user/42".
        return "user/" + UserPrefs.getInstance().getId();
    }
}
