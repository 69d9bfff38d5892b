package com.fenlevo.analytics;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.fenlevo.receiptlottery.R;
import com.localytics.android.MessagingListenerAdapter;
import com.localytics.android.PushCampaign;

/**
 * Restyles every Localytics push before it is shown. The context is held only for the colour
 * lookup.
 */
final class PushMessagingListener extends MessagingListenerAdapter {

    final Context context;

    PushMessagingListener(Context context) {
        this.context = context;
    }

    @Override
    public android.support.v4.app.NotificationCompat.Builder localyticsWillShowPushNotification(
            android.support.v4.app.NotificationCompat.Builder builder,
            PushCampaign campaign) {
        // Returns the builder it was given, so settings already made by Localytics are kept.
        return builder.setSmallIcon(R.drawable.notification)
                      .setColor(ContextCompat.getColor(context, R.color.push_notification_icon_background));
    }
}
