/*
 * Registration sits in onCreate and removal in onDestroy, so the subscriber stays on the bus while
 * the fragment is stopped, and a reply that lands then still rebuilds the list. Each Ticket wraps
 * one raw JSON object and reads its fields only when a row is drawn. TicketAdapter binds seven
 * ball numbers and a multiplier label to each row through a recycled TicketViewHolder.
 */
package com.fenlevo.receiptlottery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.api.ActiveLotteryLoader;
import com.fenlevo.events.ActiveLotteryEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's active lottery tickets. onStart requests the active lottery, and the list is
 * built when the ActiveLotteryEvent reply arrives on the EventBus.
 */
public class ActiveTicketsFragment extends TrackedFragment {

    /**
     * Replaced by a fresh list on every ActiveLotteryEvent and null until the first one arrives.
     */
    private ArrayList<Ticket> tickets;
    private ListView ticketList;
    private View emptyView;

    public static ActiveTicketsFragment newInstance() {
        return new ActiveTicketsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        EventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootLayout = inflater.inflate(R.layout.fragment_active_tickets, container, false);
        ticketList = (ListView) rootLayout.findViewById(R.id.list);
        emptyView = rootLayout.findViewById(android.R.id.empty);
        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to the screen sends a new request, and its reply
        // installs a new adapter.
        ActiveLotteryLoader.fetchActiveLottery(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    protected String getScreenName() {
        return "ActiveTicketsFragment";
    }

    @com.squareup.otto.Subscribe
    public void onSuccessAPI(ActiveLotteryEvent event) {
        try {
            JSONArray ticketArray = event.getResponse().getBody().getJSONArray("tickets");
            // Presized to the array length because exactly one Ticket is added per element.
            tickets = new ArrayList<Ticket>(ticketArray.length());
            for (int i = 0; i < ticketArray.length(); ++i) {
                tickets.add(new Ticket(ticketArray.getJSONObject(i)));
            }
            ticketList.setAdapter(new TicketAdapter(getActivity(), tickets));
            // Set after the adapter, so an empty tickets array hides the list and shows emptyView
            // instead.
            ticketList.setEmptyView(emptyView);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    private class Ticket {

        private JSONObject ticketJson;

        public Ticket(JSONObject ticketJson) {
            this.ticketJson = ticketJson;
        }

        public String getMultiplierLabel() {
            // optString gives "" when the key is absent, and that case is shown as "None"; any
            // other value is shown as it is.
            String multiplier = ticketJson.optString("multiplier");
            return multiplier.equals("") ? "None" : multiplier;
        }

        public int getNumber(int index) {
            // optInt returns 0 for an index past the end or a non-numeric entry, so a ticket with
            // five numbers shows 0 on balls six and seven.
            return ticketJson.optJSONArray("numbers").optInt(index);
        }
    }

    private class TicketAdapter extends ArrayAdapter<Ticket> {

        public TicketAdapter(Context context, List<Ticket> tickets) {
            super(context, R.layout.active_tickets_list_item, tickets);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Lookups run only when a row is first inflated; recycled rows reuse the holder stored
            // in the tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.active_tickets_list_item,
                        parent, false);
                TicketViewHolder viewHolder = new TicketViewHolder();
                viewHolder.ballOne = (TextView) convertView.findViewById(R.id.ball_one);
                viewHolder.ballTwo = (TextView) convertView.findViewById(R.id.ball_two);
                viewHolder.ballThree = (TextView) convertView.findViewById(R.id.ball_three);
                viewHolder.ballFour = (TextView) convertView.findViewById(R.id.ball_four);
                viewHolder.ballFive = (TextView) convertView.findViewById(R.id.ball_five);
                viewHolder.ballSix = (TextView) convertView.findViewById(R.id.ball_six);
                viewHolder.ballSeven = (TextView) convertView.findViewById(R.id.ball_seven);
                viewHolder.multiplierView = (TextView) convertView.findViewById(R.id.multiplier);
                // The tag must be set here because the cast below reads it for both new and
                // recycled rows.
                convertView.setTag(viewHolder);
            }
            TicketViewHolder viewHolder = (TicketViewHolder) convertView.getTag();
            Ticket ticket = getItem(position);
            // Indices 0 to 6 fill the balls in order.
            viewHolder.ballOne.setText(Integer.toString(ticket.getNumber(0)));
            viewHolder.ballTwo.setText(Integer.toString(ticket.getNumber(1)));
            viewHolder.ballThree.setText(Integer.toString(ticket.getNumber(2)));
            viewHolder.ballFour.setText(Integer.toString(ticket.getNumber(3)));
            viewHolder.ballFive.setText(Integer.toString(ticket.getNumber(4)));
            viewHolder.ballSix.setText(Integer.toString(ticket.getNumber(5)));
            viewHolder.ballSeven.setText(Integer.toString(ticket.getNumber(6)));
            viewHolder.multiplierView.setText(
                    getString(R.string.ticket_multiplier, ticket.getMultiplierLabel()));
            return convertView;
        }
    }

    /**
     * Declared static, so the holder keeps no reference to the fragment.
     */
    private static class TicketViewHolder {
        TextView ballOne;
        TextView ballTwo;
        TextView ballThree;
        TextView ballFour;
        TextView ballFive;
        TextView ballSix;
        TextView ballSeven;
        TextView multiplierView;
    }
}
