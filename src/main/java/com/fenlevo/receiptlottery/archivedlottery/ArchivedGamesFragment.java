/*
 * Shows the list of past lottery games and opens a game's tickets when a row is tapped. onCreate
 * registers the fragment on the event bus and starts the archive fetch. The reply comes back as an
 * ArchiveEvent to onSuccessAPI, which wraps each entry of "past_lotterys" in an ArchivedGame and
 * binds the list through ArchivedGamesAdapter to the ListView built in onCreateView. Row taps go
 * to onItemClick, which hands the game id to the hosting ArchivedGamesWinnersActivity. The bus
 * registration lasts from onCreate to onDestroy.
 */
package com.fenlevo.receiptlottery.archivedlottery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.api.LotteryArchiveApi;
import com.fenlevo.events.ArchiveEvent;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivedGamesFragment extends TrackedFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    private ArchivedGamesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes before the fetch so the ArchiveEvent the fetch leads to can reach
        // onSuccessAPI.
        EventBus.register(this);

        // The result is not returned here; it arrives later through the bus as an ArchiveEvent.
        LotteryArchiveApi.fetchArchive(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_archived_lotterys, container, false);

        listView = (ListView) v.findViewById(R.id.list);

        // The fragment itself handles row taps, in onItemClick.
        listView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops further events from reaching a fragment that is being
        // destroyed.
        EventBus.unregister(this);

        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        // The screen name this fragment supplies to its TrackedFragment base.
        return "ArchivedGamesFragment";
    }

    /**
     * Holds the games parsed from the latest ArchiveEvent; each event replaces the whole list.
     */
    private ArrayList<ArchivedGame> games;

    /**
     * Each ArchiveEvent rebuilds the list and sets a new adapter. An empty "past_lotterys" array
     * gives an empty list. A JSONException, such as a missing "past_lotterys" key or a non-object
     * entry, is logged and leaves the previous adapter in place.
     */
    @Subscribe
    public void onSuccessAPI(ArchiveEvent response) {
        try {
            JSONArray jsonGames = response.getResponse().getJson().getJSONArray("past_lotterys");
            // The capacity is set to the entry count, so the list never has to grow while it is
            // filled.
            games = new ArrayList<ArchivedGame>(jsonGames.length());
            for (int i = 0; i < jsonGames.length(); i++) {
                games.add(new ArchivedGame(jsonGames.getJSONObject(i)));
            }
            adapter = new ArchivedGamesAdapter(getActivity(), games);
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter that onSuccessAPI last set, so it matches the row the
        // user tapped.
        ArchivedGame game = adapter.getItem(position);

        ((ArchivedGamesWinnersActivity) getActivity()).openTickets(game.getId());
    }

    /**
     * Binds ArchivedGame rows to archived_lottery_list_item views, reusing recycled rows through
     * GameViewHolder.
     */
    private class ArchivedGamesAdapter extends ArrayAdapter<ArchivedGame> {

        public ArchivedGamesAdapter(Context context, List<ArchivedGame> objects) {
            super(context, R.layout.archived_lottery_list_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameViewHolder holder;
            // A null convertView means a fresh row: inflate it and cache its child views in a
            // holder on the tag. A recycled row already carries its holder, so findViewById runs
            // only once per row view.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.archived_lottery_list_item, parent, false);
                holder = new GameViewHolder();
                holder.winningsText = (TextView) convertView.findViewById(R.id.winnings);
                holder.endDateText = (TextView) convertView.findViewById(R.id.end_date);
                holder.ticketsText = (TextView) convertView.findViewById(R.id.num_tickets);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (GameViewHolder) convertView.getTag();
            }

            ArchivedGame game = getItem(position);

            // The winnings text is chosen from these two counts. For example, 5 coins and 0
            // credits gives you_won_coins with 5. Both above zero uses the combined string. Zero
            // or negative counts are treated as no win.
            int coinWinnings = game.getCoinWinnings();
            int creditWinnings = game.getCreditWinnings();
            // True whenever either count is above zero, not only when coins are won; it selects
            // the trophy icon over the ticket icon.
            boolean coinWinner;

            if (coinWinnings > 0 && creditWinnings > 0) {
                holder.winningsText.setText(getString(R.string.you_won_coins_tokens, coinWinnings, creditWinnings));
                coinWinner = true;
            } else if (coinWinnings > 0 && creditWinnings <= 0) {
                holder.winningsText.setText(getString(R.string.you_won_coins, coinWinnings));
                coinWinner = true;
            } else if (coinWinnings <= 0 && creditWinnings > 0) {
                holder.winningsText.setText(getString(R.string.you_won_tokens, creditWinnings));
                coinWinner = true;
            } else {
                holder.winningsText.setText(getString(R.string.you_won_nothing));
                coinWinner = false;
            }
            holder.endDateText.setText(game.getEndDate());
            holder.ticketsText.setText(getString(R.string.x_num_tickets, game.getNumTickets()));

            holder.icon.setImageDrawable(coinWinner ? getResources().getDrawable(R.drawable.row_trophy_icon) : getResources().getDrawable(R.drawable.row_ticket_icon));

            return convertView;
        }
    }

    /**
     * Caches the child views of one row so that recycled rows skip the lookups.
     */
    private static class GameViewHolder {
        TextView winningsText;
        TextView endDateText;
        TextView ticketsText;
        ImageView icon;
    }

    /**
     * Wraps one JSON game entry and reads each field on demand with opt* calls. A missing key
     * gives 0 for the ints (including getId) and an empty string for the end date, instead of
     * throwing.
     */
    private class ArchivedGame {
        private JSONObject json;

        public ArchivedGame(JSONObject json) {
            this.json = json;
        }

        public String getEndDate() {
            return json.optString("end_date");
        }

        public int getCoinWinnings() {
            return json.optInt("coin_winnings");
        }

        public int getCreditWinnings() {
            return json.optInt("credit_winnings");
        }

        public int getNumTickets() {
            return json.optInt("num_tickets");
        }

        public int getId() {
            return json.optInt("id");
        }
    }
}
