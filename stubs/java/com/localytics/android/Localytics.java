// Stand-in for the Localytics SDK: not the real SDK. Nothing is recorded or sent.
package com.localytics.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class Localytics {
    public static void integrate(Context context) {
    }

    public static void registerPush(String senderId) {
    }

    public static void setNotificationsDisabled(boolean disabled) {
    }

    public static void setMessagingListener(MessagingListenerAdapter listener) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void setProfileAttribute(String attributeName, String attributeValue) {
    }

    public static void tagEvent(String eventName) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
    }

    public static void tagScreen(String screen) {
    }

    public static void openSession() {
    }

    public static void closeSession() {
    }

    public static void upload() {
    }

    public static void handleTestMode(Intent intent) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPaused(Activity activity) {
    }
}
