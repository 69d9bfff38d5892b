// Stand-in for the Localytics SDK's MessagingListenerAdapter: not the real SDK. No push is shown.
package com.localytics.android;

import android.support.v4.app.NotificationCompat;

public class MessagingListenerAdapter {
    public NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder,
            PushCampaign campaign) {
        return builder;
    }
}
