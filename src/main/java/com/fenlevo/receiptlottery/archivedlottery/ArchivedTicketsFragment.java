/*
 * Shows one archived drawing: the winning numbers, the user's coin and token totals, and each
 * ticket with its matched numbers highlighted. newInstance stores the lottery id in the fragment
 * arguments. onCreate reads the id back, registers on the event bus and requests the drawing.
 * onSuccessAPI parses the ArchivedDrawingEvent into the action bar title, the seven winning balls,
 * the totals and a list of ArchivedTicket rows shown through TicketsAdapter. The handler fills
 * views created in onCreateView, and the title call needs an ArchivedTicketsActivity host.
 */
package com.fenlevo.receiptlottery.archivedlottery;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.api.LotteryArchiveApi;
import com.fenlevo.events.ArchivedDrawingEvent;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;
import com.fenlevo.widget.SquareFrame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivedTicketsFragment extends TrackedFragment {

    /**
     * Passes the id through the arguments Bundle, which is kept when the fragment is recreated,
     * rather than through a constructor.
     */
    public static ArchivedTicketsFragment newInstance(int lotteryId) {
        ArchivedTicketsFragment fragment = new ArchivedTicketsFragment();

        Bundle args = new Bundle();
        args.putInt("lottery_id", lotteryId);
        fragment.setArguments(args);

        return fragment;
    }

    private int lotteryId;

    private ListView list;

    private TextView ballOne,
            ballTwo,
            ballThree,
            ballFour,
            ballFive,
            ballSix,
            ballSeven;

    private TextView coinWinningsText,
            tokenWinningsText,
            ticketCountText,
            emptyView, processingText;

    private ArrayList<ArchivedTicket> tickets;

    /**
     * Starts true and turns false at the first unprocessed ticket. It is never set back to true,
     * so once false it stays false for the life of the fragment.
     */
    private boolean processed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes before the fetch so the resulting ArchivedDrawingEvent reaches
        // onSuccessAPI.
        EventBus.register(this);

        // The id stored by newInstance under "lottery_id".
        lotteryId = getArguments().getInt("lottery_id");

        LotteryArchiveApi.fetchArchivedDrawing(getActivity(), lotteryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_archived_tickets, container, false);

        list = (ListView) v.findViewById(R.id.list);

        ballOne = (TextView) v.findViewById(R.id.ball_one);
        ballTwo = (TextView) v.findViewById(R.id.ball_two);
        ballThree = (TextView) v.findViewById(R.id.ball_three);
        ballFour = (TextView) v.findViewById(R.id.ball_four);
        ballFive = (TextView) v.findViewById(R.id.ball_five);
        ballSix = (TextView) v.findViewById(R.id.ball_six);
        ballSeven = (TextView) v.findViewById(R.id.ball_seven);

        coinWinningsText = (TextView) v.findViewById(R.id.coin_winnings);
        tokenWinningsText = (TextView) v.findViewById(R.id.token_winnings);
        ticketCountText = (TextView) v.findViewById(R.id.ticket_count);
        emptyView = (TextView) v.findViewById(android.R.id.empty);
        processingText = (TextView) v.findViewById(R.id.tickets_processing);

        return v;
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);

        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return "ArchivedTicketsFragment";
    }

    @Subscribe
    public void onSuccessAPI(ArchivedDrawingEvent response) {
        // Every lookup here uses a strict getter, so any missing key throws JSONException. The
        // exception is logged and the rest of the update is skipped, leaving the views filled
        // before the failure as they are.
        try {
            ((ArchivedTicketsActivity) getActivity()).setActionBarTitle(response.getResponse().getJson().getJSONObject("lottery").getString("header"));

            // Strict getInt, unlike the opt* reads in ArchivedTicket, so a missing total aborts
            // the update.
            int coinWinnings = response.getResponse().getJson().getJSONObject("lottery").getInt("coin_winnings");
            int creditWinnings = response.getResponse().getJson().getJSONObject("lottery").getInt("credit_winnings");

            JSONArray jsonWinningNumbers = response.getResponse().getJson().getJSONObject("lottery").getJSONArray("numbers");

            int length = jsonWinningNumbers.length();
            // A non-empty array is read at indexes 0 to 6. Index 0 uses optInt, which gives 0 for
            // a non-numeric value, while 1 to 6 use getInt, which throws when the index is past
            // the end. For example, 5 numbers fill balls one to five and then throw at index 5,
            // skipping the ticket list.
            if (length > 0) {
                ballOne.setText(Integer.toString(jsonWinningNumbers.optInt(0)));
                ballTwo.setText(Integer.toString(jsonWinningNumbers.getInt(1)));
                ballThree.setText(Integer.toString(jsonWinningNumbers.getInt(2)));
                ballFour.setText(Integer.toString(jsonWinningNumbers.getInt(3)));
                ballFive.setText(Integer.toString(jsonWinningNumbers.getInt(4)));
                ballSix.setText(Integer.toString(jsonWinningNumbers.getInt(5)));
                ballSeven.setText(Integer.toString(jsonWinningNumbers.getInt(6)));
            } else {
                ballOne.setText("-");
                ballTwo.setText("-");
                ballThree.setText("-");
                ballFour.setText("-");
                ballFive.setText("-");
                ballSix.setText("-");
                ballSeven.setText("-");
            }

            JSONArray jsonTickets = response.getResponse().getJson().getJSONArray("tickets");

            tickets = new ArrayList<ArchivedTicket>(jsonTickets.length());
            for (int i = 0; i < jsonTickets.length(); i++) {
                // Short-circuits: once a ticket is unprocessed, later tickets are not checked. For
                // example, processed values true, false, true leave the flag false after the
                // second ticket and never read the third. While the flag is still true, a ticket
                // without "processed" throws.
                if (processed) processed = jsonTickets.getJSONObject(i).getBoolean("processed");
                tickets.add(new ArchivedTicket(jsonTickets.getJSONObject(i)));
            }

            // The processing notice shows only if some ticket was unprocessed.
            processingText.setVisibility(processed ? View.GONE : View.VISIBLE);
            coinWinningsText.setText(Integer.toString(coinWinnings));
            tokenWinningsText.setText(Integer.toString(creditWinnings));
            // The count is the number of entries in "tickets".
            ticketCountText.setText(Integer.toString(tickets.size()));

            list.setAdapter(new TicketsAdapter(getActivity(), tickets));
            // The empty view is shown when there are no tickets.
            list.setEmptyView(emptyView);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Binds each ArchivedTicket to an archived_tickets_list_item row: its seven numbers with
     * matched ones highlighted, its multiplier and its winnings.
     */
    private class TicketsAdapter extends ArrayAdapter<ArchivedTicket> {

        public TicketsAdapter(Context context, List<ArchivedTicket> objects) {
            super(context, R.layout.archived_tickets_list_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TicketViewHolder holder;
            // A fresh row caches all eighteen child views in a TicketViewHolder on its tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.archived_tickets_list_item, parent, false);
                holder = new TicketViewHolder();
                holder.ballOneText = (TextView) convertView.findViewById(R.id.ball_one);
                holder.ballTwoText = (TextView) convertView.findViewById(R.id.ball_two);
                holder.ballThreeText = (TextView) convertView.findViewById(R.id.ball_three);
                holder.ballFourText = (TextView) convertView.findViewById(R.id.ball_four);
                holder.ballFiveText = (TextView) convertView.findViewById(R.id.ball_five);
                holder.ballSixText = (TextView) convertView.findViewById(R.id.ball_six);
                holder.ballSevenText = (TextView) convertView.findViewById(R.id.ball_seven);
                holder.multiplierText = (TextView) convertView.findViewById(R.id.multiplier);
                holder.amtWonText = (TextView) convertView.findViewById(R.id.amt_won);

                holder.ballOneContainer = (SquareFrame) convertView.findViewById(R.id.ball_one_container);
                holder.ballTwoContainer = (SquareFrame) convertView.findViewById(R.id.ball_two_container);
                holder.ballThreeContainer = (SquareFrame) convertView.findViewById(R.id.ball_three_container);
                holder.ballFourContainer = (SquareFrame) convertView.findViewById(R.id.ball_four_container);
                holder.ballFiveContainer = (SquareFrame) convertView.findViewById(R.id.ball_five_container);
                holder.ballSixContainer = (SquareFrame) convertView.findViewById(R.id.ball_six_container);
                holder.ballSevenContainer = (SquareFrame) convertView.findViewById(R.id.ball_seven_container);

                convertView.setTag(holder);
            } else {
                holder = (TicketViewHolder) convertView.getTag();
            }

            ArchivedTicket ticket = getItem(position);

            // Ball positions 0 to 6 map to the ticket's "numbers" entries in the same order.
            holder.ballOneText.setText(Integer.toString(ticket.getNumber(0)));
            holder.ballTwoText.setText(Integer.toString(ticket.getNumber(1)));
            holder.ballThreeText.setText(Integer.toString(ticket.getNumber(2)));
            holder.ballFourText.setText(Integer.toString(ticket.getNumber(3)));
            holder.ballFiveText.setText(Integer.toString(ticket.getNumber(4)));
            holder.ballSixText.setText(Integer.toString(ticket.getNumber(5)));
            holder.ballSevenText.setText(Integer.toString(ticket.getNumber(6)));

            // Matched numbers are drawn bold and unmatched ones in the default typeface.
            holder.ballOneText.setTypeface(ticket.isMatched(0) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.ballTwoText.setTypeface(ticket.isMatched(1) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.ballThreeText.setTypeface(ticket.isMatched(2) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.ballFourText.setTypeface(ticket.isMatched(3) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.ballFiveText.setTypeface(ticket.isMatched(4) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.ballSixText.setTypeface(ticket.isMatched(5) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.ballSevenText.setTypeface(ticket.isMatched(6) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            // Matched balls get white text. Unmatched balls get black text, except the seventh,
            // which uses rl_red.
            holder.ballOneText.setTextColor(ticket.isMatched(0) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.black));
            holder.ballTwoText.setTextColor(ticket.isMatched(1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.black));
            holder.ballThreeText.setTextColor(ticket.isMatched(2) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.black));
            holder.ballFourText.setTextColor(ticket.isMatched(3) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.black));
            holder.ballFiveText.setTextColor(ticket.isMatched(4) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.black));
            holder.ballSixText.setTextColor(ticket.isMatched(5) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.black));
            holder.ballSevenText.setTextColor(ticket.isMatched(6) ? getResources().getColor(android.R.color.white) : getResources().getColor(R.color.rl_red));

            // Matched balls sit on a gray circle and unmatched ones on a transparent circle. The
            // seventh uses red_circle when matched, so it stays styled apart from the other six.
            holder.ballOneContainer.setBackgroundDrawable(ticket.isMatched(0) ? getResources().getDrawable(R.drawable.gray_circle) : getResources().getDrawable(R.drawable.transparent_circle));
            holder.ballTwoContainer.setBackgroundDrawable(ticket.isMatched(1) ? getResources().getDrawable(R.drawable.gray_circle) : getResources().getDrawable(R.drawable.transparent_circle));
            holder.ballThreeContainer.setBackgroundDrawable(ticket.isMatched(2) ? getResources().getDrawable(R.drawable.gray_circle) : getResources().getDrawable(R.drawable.transparent_circle));
            holder.ballFourContainer.setBackgroundDrawable(ticket.isMatched(3) ? getResources().getDrawable(R.drawable.gray_circle) : getResources().getDrawable(R.drawable.transparent_circle));
            holder.ballFiveContainer.setBackgroundDrawable(ticket.isMatched(4) ? getResources().getDrawable(R.drawable.gray_circle) : getResources().getDrawable(R.drawable.transparent_circle));
            holder.ballSixContainer.setBackgroundDrawable(ticket.isMatched(5) ? getResources().getDrawable(R.drawable.gray_circle) : getResources().getDrawable(R.drawable.transparent_circle));
            holder.ballSevenContainer.setBackgroundDrawable(ticket.isMatched(6) ? getResources().getDrawable(R.drawable.red_circle) : getResources().getDrawable(R.drawable.transparent_circle));

            // getMultiplier gives "None" when the ticket has no multiplier.
            holder.multiplierText.setText(getString(R.string.ticket_multiplier_new_line, ticket.getMultiplier()));
            // getWinnings gives "--" until the ticket is processed.
            holder.amtWonText.setText(getString(R.string.total_won, ticket.getWinnings()));

            return convertView;
        }
    }

    /**
     * Caches the nine text views and seven ball containers of one ticket row.
     */
    private static class TicketViewHolder {
        TextView ballOneText,
                ballTwoText,
                ballThreeText,
                ballFourText,
                ballFiveText,
                ballSixText,
                ballSevenText,
                multiplierText,
                amtWonText;

        SquareFrame ballOneContainer,
                ballTwoContainer,
                ballThreeContainer,
                ballFourContainer,
                ballFiveContainer,
                ballSixContainer,
                ballSevenContainer;
    }

    /**
     * Wraps one JSON ticket and reads each field on demand, so a missing field gives a default
     * value instead of failing the row.
     */
    private class ArchivedTicket {
        private JSONObject json;

        public ArchivedTicket(JSONObject json) {
            this.json = json;
        }

        public int getNumber(int i) {
            // Reads "number" from the i-th object in the "numbers" array; a missing "number" gives
            // 0.
            return json.optJSONArray("numbers").optJSONObject(i).optInt("number");
        }

        public boolean isMatched(int i) {
            // A missing "matched" gives false, so that ball is drawn unhighlighted.
            return json.optJSONArray("numbers").optJSONObject(i).optBoolean("matched");
        }

        public boolean isProcessed() {
            return json.optBoolean("processed");
        }

        public String getMultiplier() {
            // optString returns an empty string for both a missing and an empty "multiplier", and
            // both show as "None".
            String mulStr = json.optString("multiplier");
            if (mulStr.equals("")) return "None";
            else return mulStr;
        }

        public String getWinnings() {
            // A missing "processed" counts as false, so such a ticket shows "--".
            return isProcessed() ? json.optString("winnings") : "--";
        }
    }
}
