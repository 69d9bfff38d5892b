package com.fenlevo.analytics;

import android.Manifest;
import android.content.Context;

import com.fenlevo.AppConfig;
import com.fenlevo.AppContext;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptcapture.ReceiptCapturePrefs;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Thin wrapper over Localytics. Every event attribute is sent as a string.
 */
public class Analytics {
    /**
     * Hooks Localytics into the app and registers for push. Applies the user's stored push opt-out
     * before the message listener is attached.
     */
    public static void initLocalytics(Context context) {
        Localytics.integrate(context);
        Localytics.registerPush("GCM_SENDER_ID_PLACEHOLDER");
        Localytics.setNotificationsDisabled(UserPrefs.getInstance().isPushDisabled());
        Localytics.setMessagingListener(new PushMessagingListener(context));
    }

    /**
     * Debug builds never send a customer id; in them this call does nothing.
     */
    public static void setCustomerId(int customerId) {
        if (!AppConfig.isDebug()) {
            Localytics.setCustomerId(Integer.toString(customerId));
        }
    }

    /**
     * Debug builds send nothing. A missing key leaves that attribute untouched. A non-numeric "id"
     * is read by optInt as 0 and sent as "0".
     */
    public static void setProfile(JSONObject profileValues) {
        if (!AppConfig.isDebug()) {
            if (profileValues.has("id")) {
                setCustomerId(profileValues.optInt("id"));
            }
            if (profileValues.has("first_name")) {
                Localytics.setProfileAttribute("First Name", profileValues.optString("first_name"));
            }
            if (profileValues.has("last_name")) {
                Localytics.setProfileAttribute("Last Name", profileValues.optString("last_name"));
            }
        }
    }

    /**
     * Sends one event with a single attribute. Unlike the profile calls, this is not skipped in
     * debug builds.
     */
    public static void tagEvent(String eventName, String attributeName, String attributeValue) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(attributeName, attributeValue);
        Localytics.tagEvent(eventName, attributes);
    }

    public static void tagWalkThroughViewed(long durationMillis) {
        // Truncated to whole seconds, so 2999 ms is reported as "2".
        String seconds = Integer.toString((int) TimeUnit.MILLISECONDS.toSeconds(durationMillis));
        tagEvent("WalkThrough.VISITED", "Seconds Viewed", seconds);
    }

    public static void tagAuthSuccess(String authType) {
        tagEvent("Auth.SUCCESS", "Auth Type", authType);
    }

    public static void tagAuthAppDetection(String appName) {
        tagEvent("Auth.APP_DETECTION", "App", appName);
    }

    public static void tagReceiptCaptureStarted(String startingSource) {
        tagEvent("ReceiptCapture.STARTED", "Starting Source", startingSource);
    }

    /**
     * The picture count is sent as text, e.g. "3".
     */
    public static void tagReceiptUpload(int numPics) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("Num Pics", Integer.toString(numPics));
        attributes.put("Flash On", Boolean.toString(!ReceiptCapturePrefs.isFlashOff(AppContext.get())));
        Localytics.tagEvent("ReceiptCapture.UPLOAD", attributes);
    }

    public static void tagPlayGamesVisited(String startingSource) {
        tagEvent("PlayGames.VISITED", "Starting Source", startingSource);
    }

    public static void tagPlayGamesPrizesVisited(String startingSource) {
        tagEvent("PlayGames.Prizes.VISITED", "Starting Source", startingSource);
    }

    public static void tagScoreboardPressed(String startingSource) {
        tagEvent("Scoreboard.PRESSED", "Starting Source", startingSource);
    }

    public static void tagPlayLotteryPurchased(String multiplier) {
        tagEvent("PlayLottery.TICKET_PURCHASED", "Multiplier", multiplier);
    }

    public static void tagPlayAgainPressed(String hasMinTokens) {
        tagEvent("PlayLottery.TicketPurchased.PLAY_AGAIN", "Has Min Tokens", hasMinTokens);
    }

    public static void tagFullPageUploadCtaVisited(String didOpenCamera) {
        tagEvent("FullPageUploadCta.VISITED", "Did Open Camera", didOpenCamera);
    }

    public static void tagScratcherCompleted(String result) {
        tagEvent("PlayScratcher.SCRATCHER_COMPLETED", "Result", result);
    }

    public static void tagPastDrawingDetailVisited(String startingSource) {
        tagEvent("PastDrawingDetail.VISITED", "Starting Source", startingSource);
    }

    /**
     * Only camera and fine location are tagged; any other permission sends nothing. A null
     * permission throws NullPointerException from the string switch.
     */
    public static void tagPermissionPrompted(String permission, String result) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                Analytics.tagEvent("Permission.Camera.PROMPTED", "Result", result);
                break;

            case Manifest.permission.ACCESS_FINE_LOCATION:
                Analytics.tagEvent("Permission.Location.PROMPTED", "Result", result);
                break;
        }
    }

    /**
     * Both values go out as text, e.g. "false" and "50".
     */
    public static void tagBuyTokensSelected(boolean canAfford, int numTokens) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("Can Afford", Boolean.toString(canAfford));
        attributes.put("Num Tokens", Integer.toString(numTokens));
        Localytics.tagEvent("CashOut.BuyTokens.SELECTED", attributes);
    }
}
