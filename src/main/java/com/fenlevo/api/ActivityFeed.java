package com.fenlevo.api;

import com.fenlevo.EventDispatcher;
import com.fenlevo.events.NotificationsErrorEvent;
import com.fenlevo.events.NotificationsEvent;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;

import java.util.List;

import org.json.JSONObject;

/**
 * The current user's activity feed. Through refreshIfStale it is fetched at most once every 30 s.
 */
public class ActivityFeed extends CachedGetRequest {

    private static final ActivityFeed INSTANCE = new ActivityFeed();

    public static ActivityFeed getInstance() {
        return INSTANCE;
    }

    private List<JSONObject> activities;

    /**
     * Null until the first successful reply. A failed reply keeps the previous list.
     */
    public List<JSONObject> getActivities() {
        return activities;
    }

    /**
     * Forgets the list and the fetch time, so the next user's feed is fetched at once.
     */
    public void clear() {
        activities = null;
        lastFetchTime = 0;
    }

    private ActivityFeed() {

    }

    @Override
    protected void handleResponse(ApiResponse response) {
        // Success stores the items before posting NotificationsEvent. Any failure is posted as
        // NotificationsErrorEvent.
        if (response.isSuccess()) {
            activities = response.getItems();
            EventDispatcher.post(new NotificationsEvent(response));
        } else {
            EventDispatcher.post(new NotificationsErrorEvent(response));
        }
    }

    @Override
    protected String endpoint() {
        return String.format("user/%d/myactivity", UserPrefs.getInstance().getId());
    }
}
