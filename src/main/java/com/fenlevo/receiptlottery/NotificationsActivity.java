/*
 * Lists activity-feed notifications. onCreate shows whatever list ActivityFeed has cached, with a
 * spinner only when it holds none. onStart registers for events and asks the feed to refresh if
 * stale. A success event replaces the adapter with the new items, while an error event hides the
 * spinner and toasts the message. Each JSON item becomes a NotificationItem that maps its icon
 * name to a drawable, and NotificationAdapter binds it through a cached view holder.
 */
package com.fenlevo.receiptlottery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevo.EventBus;
import com.fenlevo.api.ActivityFeed;
import com.fenlevo.events.NotificationsErrorEvent;
import com.fenlevo.events.NotificationsEvent;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationsActivity extends BaseActivity {

    private ProgressBar progressBar;
    private ListView notificationList;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_notifications );
        setupToolbar();
        Localytics.tagScreen( getScreenName() );
        progressBar = (ProgressBar) findViewById( R.id.progress );
        notificationList = (ListView) findViewById( R.id.notification_list );

        List<JSONObject> activities = ActivityFeed.getInstance().getActivities();
        // null means nothing cached yet. An empty list counts as data and gets the empty view
        // instead of the spinner.
        if( activities == null ) {
            progressBar.setVisibility( View.VISIBLE );
        }
        showNotifications( activities );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop. Registering before refreshIfStale
        // lets a quick answer still arrive, and each return to the screen checks staleness again.
        EventBus.register( this );
        ActivityFeed.getInstance().refreshIfStale();
    }

    @Override
    protected void onStop() {
        EventBus.unregister( this );
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        return "NotificationsActivity";
    }

    @com.squareup.otto.Subscribe
    public void onNotificationsSuccess( NotificationsEvent event ) {
        progressBar.setVisibility( View.GONE );
        showNotifications( event.getResponse().getItems() );
    }

    @com.squareup.otto.Subscribe
    public void onNotificationError( NotificationsErrorEvent event ) {
        progressBar.setVisibility( View.GONE );
        Toast.makeText( this, event.getMessage(), Toast.LENGTH_LONG ).show();
    }

    private void showNotifications( List<JSONObject> notifications ) {
        // A null list changes nothing, so the spinner stays if it was shown. The empty view is
        // attached only for a zero-size list, and ListView shows it in place of the rows.
        if( notifications != null ) {
            if( notifications.size() == 0 ) {
                notificationList.setEmptyView( findViewById( R.id.empty_list ) );
            }
            // A new adapter is set on each call, replacing any earlier list rather than merging
            // with it.
            notificationList.setAdapter( new NotificationAdapter( this, toNotificationItems( notifications ) ) );
        }
    }

    private List<NotificationItem> toNotificationItems( List<JSONObject> notifications ) {
        List<NotificationItem> items = new ArrayList<>();
        for( int i = 0; i < notifications.size(); i++ ) {
            items.add( new NotificationItem( notifications.get( i ) ) );
        }
        return items;
    }

    /**
     * Missing JSON fields become empty strings, so the getters never return null.
     */
    private class NotificationItem {
        private String body;
        private String relativeTime;
        private String iconName;

        public NotificationItem( JSONObject jsonObject ) {
            body = jsonObject.optString( "body", "" );
            relativeTime = jsonObject.optString( "relative_time", "" );
            iconName = jsonObject.optString( "icon", "" );
        }

        public String getBody() {
            return body;
        }

        public String getRelativeTime() {
            return relativeTime;
        }

        /**
         * Unknown, empty and "icon_trophy" names all fall through to the trophy default. For
         * example, "icon_coins" gives currency_coin and "" gives notify_icon_trophy.
         */
        public int getIconResource() {
            int icon = R.drawable.notify_icon_trophy;
            switch( iconName ) {
                case "icon_tokens":
                    icon = R.drawable.currency_token;
                    break;
                case "icon_coins":
                    icon = R.drawable.currency_coin;
                    break;
                case "icon_receipt":
                    icon = R.drawable.notify_icon_receipt;
                    break;
                case "icon_survey":
                    icon = R.drawable.notify_icon_survey;
                    break;
                case "icon_trophy":
                default:
                    break;
            }
            return icon;
        }
    }

    private class NotificationAdapter extends ArrayAdapter<NotificationItem> {

        public NotificationAdapter( Context context, List<NotificationItem> items ) {
            super( context, R.layout.list_item_notifications, items );
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            NotificationViewHolder holder;
            // A new row is inflated and its holder stored in the tag. A recycled row reuses its
            // holder, avoiding repeated findViewById calls.
            if( convertView == null ) {
                convertView = getLayoutInflater().inflate( R.layout.list_item_notifications, parent, false );
                holder = new NotificationViewHolder( convertView );
                convertView.setTag( holder );
            } else {
                holder = (NotificationViewHolder) convertView.getTag();
            }

            // Every field is set on each bind, because a recycled row would otherwise keep showing
            // the previous item.
            NotificationItem item = getItem( position );
            holder.bodyView.setText( item.getBody() );
            holder.timeView.setText( item.getRelativeTime() );
            holder.iconView.setImageResource( item.getIconResource() );
            return convertView;
        }

        private class NotificationViewHolder {
            TextView bodyView;
            TextView timeView;
            ImageView iconView;

            NotificationViewHolder( View view ) {
                bodyView = (TextView) view.findViewById( R.id.notification_body );
                timeView = (TextView) view.findViewById( R.id.notification_time );
                iconView = (ImageView) view.findViewById( R.id.notification_icon );
            }
        }
    }

}
