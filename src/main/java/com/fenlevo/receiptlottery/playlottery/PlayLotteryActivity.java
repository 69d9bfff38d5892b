/*
 * Hosts the lottery screens. onCreate registers on the event bus and requests the active lottery.
 * The reply arrives in onSuccessAPI, which stores the user's tickets and then shows either the
 * tutorial or the game as the first fragment. Fragments read shared state from here, and
 * handlePurchase records each bought ticket. The menu opens the how-to or the active-tickets
 * overlay, popping one before adding the other.
 */
package com.fenlevo.receiptlottery.playlottery;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.fiksu.asotracking.FiksuTrackingManager;
import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.analytics.Analytics;
import com.fenlevo.api.ActiveLotteryLoader;
import com.fenlevo.events.ActiveLotteryEvent;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.localytics.android.Localytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayLotteryActivity extends BaseActivity {

    private TicketSelection ticketSelection;
    private TicketResult lastTicket;
    private ArrayList<TicketResult> tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_lottery);
        // Registered before the fetch below starts, so the reply event already has a subscriber;
        // onDestroy unregisters it.
        EventBus.register(this);

        setupToolbar();

        // Both are created before the fetch, because onSuccessAPI appends to tickets.
        ticketSelection = new TicketSelection();
        tickets = new ArrayList<>();

        ActiveLotteryLoader.fetchActiveLottery(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_how_to:
                showHowTo();
                break;

            case R.id.action_active_tickets:
                showActiveTickets();
                break;

            default:
                // Any other item goes to the base class, and its return value is passed on.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected String getScreenName() {
        return "PlayLotteryActivity";
    }

    @com.squareup.otto.Subscribe
    public void onSuccessAPI(ActiveLotteryEvent event) {
        try {
            JSONArray ticketArray = event.getResponse().getJson().getJSONArray("tickets");

            // Appends each ticket object. If parsing fails part way, the tickets added before the
            // failure stay in the list and the error is only logged.
            for (int i = 0; i < ticketArray.length(); i++) {
                JSONObject ticketJson = ticketArray.getJSONObject(i);
                this.tickets.add(new TicketResult(ticketJson));
            }
        } catch (JSONException e) {
            AppLogger.log(e);
        }

        // Runs even after a parse failure, so the screen moves on with whatever tickets were read.
        showStartScreen();
    }

    public TicketSelection getTicketSelection() {
        return ticketSelection;
    }

    public ArrayList<TicketResult> getTickets() {
        return tickets;
    }

    public void handlePurchase(JSONObject ticketJson) {
        lastTicket = new TicketResult(ticketJson);
        trackTicket(lastTicket);

        // Reports the purchase to the install-tracking library with a revenue of 0 in USD.
        FiksuTrackingManager.uploadPurchase(this, FiksuTrackingManager.PurchaseEvent.EVENT2, 0d, "USD");
    }

    public TicketResult getLastTicket() {
        return lastTicket;
    }

    public void showActiveTickets() {
        FragmentManager fm = getSupportFragmentManager();

        // Acts only when the tickets overlay is not already present, so repeated taps add nothing
        // and send no second analytics event.
        if (fm.findFragmentByTag("active_tickets_fragment") == null) {
            if (fm.findFragmentByTag("how_to_fragment") != null) {
                // If the how-to overlay is present, the top back-stack entry is popped at once
                // before the tickets overlay is added.
                fm.popBackStackImmediate();
                addTaggedFragmentWithAnimation(TicketsFragment.newInstance(), "active_tickets_fragment");
            } else {
                addTaggedFragmentWithAnimation(TicketsFragment.newInstance(), "active_tickets_fragment");
            }

            Localytics.tagEvent("PlayLottery.ActiveTickets.VISITED");
        }
    }

    public void showHowTo() {
        FragmentManager fm = getSupportFragmentManager();

        // Works like showActiveTickets with the tags swapped; here the tutorial opens without its
        // start button.
        if (fm.findFragmentByTag("how_to_fragment") == null) {
            if (fm.findFragmentByTag("active_tickets_fragment") != null) {
                fm.popBackStackImmediate();
                addTaggedFragmentWithAnimation(LotteryTutorialFragment.newInstance(false), "how_to_fragment");
            } else {
                addTaggedFragmentWithAnimation(LotteryTutorialFragment.newInstance(false), "how_to_fragment");
            }

            Localytics.tagEvent("PlayLottery.HowToPlay.VISITED");
        }
    }

    // Shows the tutorial for the first few visits, then goes straight to the game
    private void showStartScreen() {
        // The counter is checked before it is incremented. Starting from 0, the counts 0 to 5 show
        // the tutorial, six times in all, and the seventh visit goes straight to the game.
        if (UserPrefs.getInstance().getLotteryTutorialCounter() > 5) {
            replaceFragment(PlayLotteryFragment.newInstance());
        } else {
            UserPrefs.getInstance().incrementLotteryTutorialCounter();
            replaceFragment(LotteryTutorialFragment.newInstance(true));
        }
    }

    private void trackTicket(TicketResult ticketResult) {
        // A null or empty multiplier is reported as "0".
        Analytics.tagPlayLotteryPurchased(TextUtils.isEmpty(ticketResult.getMultiplier()) ? "0" : ticketResult.getMultiplier());
    }
}
