/*
 * Holds one snapshot of configuration, user, app and visit values and copies it into an event's
 * string metadata. BuilderFactory puts it into the map of each continuous event.
 */
package com.talvato.android.quinoa.lib.components;

import java.util.Map;

/**
 * What the SDK knows of the host and the user when an event happens; placeId, visitId and
 * visitTime are "", "" and -1 outside a visit.
 */
public class AppContext {

    private final int mConfigId;
    private final String mUserId;
    private final String mAdUserId;
    private final boolean mLimitAdTracking;
    private final String mAppId;
    private final String mAppVersion;
    private final String mPlaceId;
    private final String mVisitId;
    private final long mVisitTime;

    public AppContext(int configId, String userId, String adUserId, boolean limitAdTracking, String appId,
                      String appVersion, String placeId, String visitId, long visitTime) {
        mConfigId = configId;
        mUserId = userId;
        mAdUserId = adUserId;
        mLimitAdTracking = limitAdTracking;
        mAppId = appId;
        mAppVersion = appVersion;
        mPlaceId = placeId;
        mVisitId = visitId;
        mVisitTime = visitTime;
    }

    /**
     * Writes nine keys and replaces any already in the map under those names. Numbers and the flag
     * become text, so visitTime -1 gives "-1" and limitAdTracking false gives "false", while
     * string fields go in as they are, so a null stays null.
     */
    public void addTo(Map<String, String> metadata) {
        metadata.put("config_id", String.valueOf(mConfigId));
        metadata.put("user_id", mUserId);
        metadata.put("ad_user_id", mAdUserId);
        metadata.put("limit_ad_tracking", String.valueOf(mLimitAdTracking));
        metadata.put("app_id", mAppId);
        metadata.put("app_version", mAppVersion);
        metadata.put("place_id", mPlaceId);
        metadata.put("visit_id", mVisitId);
        metadata.put("visit_time", String.valueOf(mVisitTime));
    }
}
