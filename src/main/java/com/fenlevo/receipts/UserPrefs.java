/*
 * Keeps the signed-in user's profile, balances, ticket costs, JSON lists and app flags in one
 * SharedPreferences store, reached through a single eagerly created instance. updateFromJson
 * copies whichever fields a user JSON object carries into the store in one batch, and sends the
 * user id to the crash and tracking SDKs. The getters read those keys back with fixed defaults,
 * and the list getters parse the JSON text that updateFromJson saved. clearUser empties the store
 * on sign-out but carries the first-upload flag and what's-new version across, and marks the
 * install as not fresh.
 */
package com.fenlevo.receipts;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.fenlevo.AppContext;
import com.fenlevo.AppLogger;
import com.fenlevo.analytics.Analytics;
import com.localytics.android.Localytics;
import com.tune.Tune;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton view over the app preferences; every user value lives under a key prefixed
 * "com.fenlevo.storage.User.".
 */
public class UserPrefs {

    /**
     * Built when the class loads, so every caller of getInstance shares this one object and its
     * prefs handle.
     */
    private static final UserPrefs instance = new UserPrefs();

    private final SharedPreferences prefs;

    private UserPrefs() {
        // clear() in clearUser empties this whole store, not just the keys named in this class.
        prefs = AppPreferences.getPreferences();
    }

    public void updateFromJson(JSONObject obj) {
        // One editor collects every write so they land together in the single apply below; a key
        // absent from obj keeps its previously stored value.
        SharedPreferences.Editor editor = prefs.edit();

        if (obj.has("id")) {
            // The id is stored and also passed as a string to Crashlytics, Fiksu and Tune, so
            // their reports carry the same user id.
            int id = obj.optInt("id");
            editor.putInt("com.fenlevo.storage.User.id", id);
            Crashlytics.setUserIdentifier(Integer.toString(id));
            FiksuTrackingManager.setClientId(AppContext.getContext(), Integer.toString(id));
            Tune.getInstance().setUserId(Integer.toString(id));
        }

        if (obj.has("session_key")) {
            editor.putString("com.fenlevo.storage.User.session_key", obj.optString("session_key"));
        }

        if (obj.has("first_name")) {
            editor.putString("com.fenlevo.storage.User.first_name", obj.optString("first_name"));
        }

        if (obj.has("last_name")) {
            editor.putString("com.fenlevo.storage.User.last_name", obj.optString("last_name"));
        }

        if (obj.has("email")) {
            editor.putString("com.fenlevo.storage.User.email", obj.optString("email"));
        }

        if (obj.has("referral_code")) {
            editor.putString("com.fenlevo.storage.User.referral_code", obj.optString("referral_code"));
        }

        if (obj.has("max_tickets")) {
            editor.putInt("com.fenlevo.storage.User.max_tickets", obj.optInt("max_tickets"));
        }

        if (obj.has("credit_per_receipt")) {
            editor.putInt("com.fenlevo.storage.User.credit_per_receipt", obj.optInt("credit_per_receipt"));
        }

        if (obj.has("lottery_ticket_cost")) {
            editor.putInt("com.fenlevo.storage.User.lottery_ticket_cost", obj.optInt("lottery_ticket_cost"));
        }

        if (obj.has("scratch_ticket_cost")) {
            editor.putInt("com.fenlevo.storage.User.scratch_ticket_cost", obj.optInt("scratch_ticket_cost"));
        }

        if (obj.has("current_scratch_ticket_id")) {
            editor.putLong("com.fenlevo.storage.User.current_scratch_ticket_id", obj.optLong("current_scratch_ticket_id"));
        }

        // Lists are stored as JSON text and parsed back by getLotteryMultipliers, getHomeCampaigns
        // and getAvailableSurveys; a key whose value is not an array is skipped.
        if (obj.optJSONArray("lottery_multipliers") != null) {
            editor.putString("com.fenlevo.storage.User.lottery_multipliers", obj.optJSONArray("lottery_multipliers").toString());
        }

        if (obj.optJSONArray("campaigns") != null) {
            editor.putString("com.fenlevo.storage.User.home_campaigns", obj.optJSONArray("campaigns").toString());
        }
        if (obj.optJSONArray("surveys") != null) {
            editor.putString("com.fenlevo.storage.User.available_surveys", obj.optJSONArray("surveys").toString());
        }

        JSONObject userStats = obj.optJSONObject("account");
        // Each account field is written even when it is missing: optInt then stores 0 and
        // optString an empty string, so a partial account object zeroes the balances it lacks.
        if (userStats != null) {
            editor.putInt("com.fenlevo.storage.User.credit_balance", userStats.optInt("credit_balance"));
            editor.putInt("com.fenlevo.storage.User.active_tickets", userStats.optInt("active_tickets"));
            editor.putString("com.fenlevo.storage.User.winnings", userStats.optString("winnings"));
            editor.putInt("com.fenlevo.storage.User.coin_balance", userStats.optInt("coin_balance"));
        }

        if (obj.optJSONObject("drawing_info") != null) {
            // Both times are kept as the strings given; getCurrentTime and getDrawingCutoffTime
            // return them unparsed.
            editor.putString("com.fenlevo.storage.User.current_time", obj.optJSONObject("drawing_info").optString("current_time"));
            editor.putString("com.fenlevo.storage.User.drawing_cutoff_time", obj.optJSONObject("drawing_info").optString("drawing_cutoff_time"));
        }

        JSONObject scratchTicket = obj.optJSONObject("scratch_ticket");
        // This write comes after the top-level current_scratch_ticket_id in the same editor, so
        // when obj has both, the id inside scratch_ticket is the one stored.
        if (scratchTicket != null) {
            editor.putLong("com.fenlevo.storage.User.current_scratch_ticket_id", scratchTicket.optLong("id"));
        }

        // apply writes to disk asynchronously, but the getters here see the new values at once.
        editor.apply();

        Analytics.setProfile(obj);
    }

    /**
     * commit clears synchronously, then the three setters re-add their keys; fresh_install is set
     * to false because its default is true and an emptied store would otherwise read as a fresh
     * install.
     */
    public void clearUser() {
        // Save relevant values before clearing user prefs
        boolean trackFirstUpload = isTrackFirstUpload();
        int whatsNewVersion = getWhatsNewVersion();

        // Clear user prefs
        prefs.edit().clear().commit();

        // Restore after clearing user prefs
        setFreshInstall(false);
        setTrackFirstUpload(trackFirstUpload);
        setWhatsNewVersion(whatsNewVersion);
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    public String getSessionKey() {
        return prefs.getString("com.fenlevo.storage.User.session_key", "");
    }

    public boolean isLoggedIn() {
        // Logged in means a non-empty session key; after clearUser the key is gone, so this
        // returns false.
        return !TextUtils.isEmpty(getSessionKey());
    }

    public String getEmail() {
        return prefs.getString("com.fenlevo.storage.User.email", "");
    }

    public int getId() {
        return prefs.getInt("com.fenlevo.storage.User.id", 0);
    }

    public long getLastUpdatedDate() {
        return prefs.getLong("com.fenlevo.storage.User.last_updated_date", 0);
    }

    /** Updates last updated date of user if the date is newer than the stored date */
    public void setLastUpdatedDate(long lastUpdatedSeconds) {
        // Takes seconds, stores milliseconds and never moves backward: with 1,500,000 ms stored,
        // an argument of 1,000 s (1,000,000 ms) keeps 1,500,000.
        long updateDate = Math.max(lastUpdatedSeconds * 1000, getLastUpdatedDate());
        prefs.edit().putLong("com.fenlevo.storage.User.last_updated_date", updateDate).apply();
    }

    public int getCreditBalance() {
        return prefs.getInt("com.fenlevo.storage.User.credit_balance", 0);
    }

    public boolean canAffordScratchTicket() {
        // Uses the stored cost or its default of 5: with nothing stored, a balance of 0 is below 5
        // and gives false; a balance of 5 against a cost of 5 gives true.
        return getCreditBalance() >= getScratchTicketCost();
    }

    public int getCoinBalance() {
        return prefs.getInt("com.fenlevo.storage.User.coin_balance", 0);
    }

    public int getLotteryTicketCost() {
        return prefs.getInt("com.fenlevo.storage.User.lottery_ticket_cost", 10);
    }

    public int getScratchTicketCost() {
        return prefs.getInt("com.fenlevo.storage.User.scratch_ticket_cost", 5);
    }

    public long getCurrentScratchTicketId() {
        // Returns -1 when no scratch ticket id has been stored.
        return prefs.getLong("com.fenlevo.storage.User.current_scratch_ticket_id", -1);
    }

    public String getDrawingCutoffTime() {
        // With nothing stored, returns the current device time in the same pattern
        // FormatUtils.parseIsoDate reads, zone offset included.
        return prefs.getString("com.fenlevo.storage.User.drawing_cutoff_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ").format(new Date()));
    }

    public String getCurrentTime() {
        return prefs.getString("com.fenlevo.storage.User.current_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ").format(new Date()));
    }

    public JSONArray getLotteryMultipliers() {
        JSONArray json;
        try {
            // A failed parse is logged and yields an empty array, including when nothing is stored
            // and the empty default is parsed; the two getters below work the same way.
            json = new JSONArray(prefs.getString("com.fenlevo.storage.User.lottery_multipliers", ""));
        } catch (JSONException e) {
            AppLogger.logError(e);
            json = new JSONArray();
        }
        return json;
    }

    public JSONArray getHomeCampaigns() {
        JSONArray json;
        try {
            json = new JSONArray(prefs.getString("com.fenlevo.storage.User.home_campaigns", ""));
        } catch (JSONException e) {
            AppLogger.logError(e);
            json = new JSONArray();
        }
        return json;
    }

    public JSONArray getAvailableSurveys() {
        JSONArray json;
        try {
            json = new JSONArray(prefs.getString("com.fenlevo.storage.User.available_surveys", ""));
        } catch (JSONException e) {
            AppLogger.logError(e);
            json = new JSONArray();
        }
        return json;
    }

    public int getLotteryTutorialCounter() {
        return prefs.getInt("com.fenlevo.storage.User.lottery_tutorial_counter", 0);
    }

    public void incrementLotteryTutorialCounter() {
        int counter = getLotteryTutorialCounter();
        // Read then write: the first call on an empty store stores 1.
        prefs.edit().putInt("com.fenlevo.storage.User.lottery_tutorial_counter", counter + 1).apply();
    }

    public void setPushDisabled(boolean isDisabled) {
        prefs.edit().putBoolean("com.fenlevo.storage.User.push_disabled", isDisabled).apply();
        // The flag is also passed to Localytics so that its push setting matches the stored one.
        Localytics.setNotificationsDisabled(isDisabled);
    }

    public boolean isPushDisabled() {
        return prefs.getBoolean("com.fenlevo.storage.User.push_disabled", false);
    }

    public boolean isFreshInstall() {
        return prefs.getBoolean("com.fenlevo.storage.User.fresh_install", true);
    }

    public void setFreshInstall(boolean isFreshInstall) {
        prefs.edit().putBoolean("com.fenlevo.storage.User.fresh_install", isFreshInstall).apply();
    }

    public boolean isTrackFirstUpload() {
        return prefs.getBoolean("com.fenlevo.storage.User.track_first_upload", true);
    }

    public void setTrackFirstUpload(boolean isTrackFirstUpload) {
        prefs.edit().putBoolean("com.fenlevo.storage.User.track_first_upload", isTrackFirstUpload).apply();
    }

    public int getWhatsNewVersion() {
        return prefs.getInt("com.fenlevo.storage.User.whats_new_version", 0);
    }

    public void setWhatsNewVersion(int version) {
        prefs.edit().putInt("com.fenlevo.storage.User.whats_new_version", version).apply();
    }

    public String getReferralCode() {
        return prefs.getString("com.fenlevo.storage.User.referral_code", "");
    }
}
