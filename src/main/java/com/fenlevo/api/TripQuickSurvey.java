package com.fenlevo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.receiptlottery.quicktrip.ShopperType;

/**
 * Collects survey answers across screens in private prefs. Posts them once all six keys, receipt
 * id included, are stored.
 */
public class TripQuickSurvey {

    /**
     * submitIfComplete waits for every key listed here, so adding a key holds back submission
     * until it is saved too.
     */
    public static final String[] SURVEY_KEYS = {"female", "girl", "boy", "male", "rating", "receipt_id"};
    private static TripQuickSurvey instance;
    private final SharedPreferences prefs;

    /**
     * Created once per process; later calls ignore their context.
     */
    public static synchronized TripQuickSurvey getInstance(Context context) {
        if (instance == null) {
            instance = new TripQuickSurvey(context);
        }
        return instance;
    }

    public TripQuickSurvey(Context context) {
        prefs = context.getSharedPreferences("trip_quick_survey", Context.MODE_PRIVATE);
    }

    /**
     * Maps a shopper type to its survey key. Any other type gives null.
     */
    public static String answerToString(ShopperType answer) {
        String param;
        switch (answer) {
            case ADULT_MALE:
                param = "male";
                break;
            case ADULT_FEMALE:
                param = "female";
                break;
            case BOY:
                param = "boy";
                break;
            case GIRL:
                param = "girl";
                break;
            default:
                return null;
        }
        return param;
    }

    /**
     * Only known keys are copied, read as ints; other bundle entries are ignored. commit writes
     * before the completeness check reads the prefs.
     */
    public synchronized void saveAnswers(Bundle answers) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : SURVEY_KEYS) {
            if (answers.containsKey(key)) {
                editor.putInt(key, answers.getInt(key));
            }
        }
        editor.commit();
        submitIfComplete();
    }

    public synchronized void saveReceiptId(int receiptId) {
        prefs.edit()
                .putInt("receipt_id", receiptId)
                .commit();
        submitIfComplete();
    }

    /**
     * Sends nothing while any key is missing. Answers are cleared right after send is called,
     * whatever the server later replies.
     */
    public synchronized void submitIfComplete() {
        for (String key : SURVEY_KEYS) {
            if (!prefs.contains(key)) {
                return;
            }
        }
        ApiRequestBuilder request = new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + "tripquicksurvey");
        for (String key: SURVEY_KEYS) {
            // Values go as decimal strings. The 0 default never applies, since every key was
            // checked above.
            request.addParam(key, Integer.toString(prefs.getInt(key, 0)));
        }

        request.addSessionKey().send();
        clearAnswers();
    }

    public synchronized void clearAnswers() {
        prefs.edit().clear().commit();
    }
}
