/*
 * On creation the fragment registers on the event bus and asks for the winners. The reply arrives
 * later as a WinnersEvent, and the handler copies its "winners" array into a list of JSON objects.
 * That list is bound to the list view through an adapter that reuses row views by way of a holder.
 * The empty view is only attached once a reply has been parsed, so before that the list shows
 * neither rows nor the empty view.
 */
package com.fenlevo.receiptlottery.archivedlottery;

import android.content.Context;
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
import com.fenlevo.events.WinnersEvent;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the winners of the last drawing, with what each matched and won: page 1 of
 * ArchivedGamesWinnersActivity.
 */
public class ArchivedWinnersListFragment extends TrackedFragment {

    /**
     * Both are set in onCreateView and used only by the reply handler.
     */
    private ListView listView;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, as in ArchivedGamesFragment.
        EventBus.register(this);

        // The answer comes back through the bus as a WinnersEvent, which onSuccessAPI handles.
        LotteryArchiveApi.fetchWinners(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_archived_winners, container, false);

        listView = (ListView) v.findViewById(R.id.list);
        emptyView = v.findViewById(android.R.id.empty);

        return v;
    }

    @Override
    public void onDestroy() {
        // This is paired with the register call in onCreate, so the bus stops delivering replies
        // to this fragment once it is destroyed.
        EventBus.unregister(this);

        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return "ArchivedWinnersListFragment";
    }

    /**
     * Every reply comes here. One without a "winners" array is logged and leaves the list as it is.
     */
    @Subscribe
    public void onSuccessAPI(WinnersEvent response) {
        try {
            JSONArray jsonWinners = response.getResponse().getJson().getJSONArray("winners");
            // The list is sized to the array. An empty array gives an empty adapter, and the empty
            // view then shows.
            List<JSONObject> winners = new ArrayList<JSONObject>(jsonWinners.length());
            for (int i = 0; i < jsonWinners.length(); i++) {
                // An element that is not an object throws JSONException, which skips to the catch.
                // No adapter is set in that case, so the old rows stay.
                winners.add(jsonWinners.getJSONObject(i));
            }
            // A new adapter per reply replaces all the rows; earlier rows are not merged in.
            listView.setAdapter(new WinnersAdapter(getActivity(), winners));
            listView.setEmptyView(emptyView);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    private class WinnersAdapter extends ArrayAdapter<JSONObject> {

        public WinnersAdapter(Context context, List<JSONObject> objects) {
            super(context, R.layout.archived_winners_list_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WinnerViewHolder holder;
            // Only a fresh row inflates and looks up its three text views; a reused row gets them
            // back from its tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.archived_winners_list_item, parent, false);
                holder = new WinnerViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.matchesText = (TextView) convertView.findViewById(R.id.matches);
                holder.prizeText = (TextView) convertView.findViewById(R.id.prize);
                convertView.setTag(holder);
            } else {
                holder = (WinnerViewHolder) convertView.getTag();
            }

            JSONObject winner = getItem(position);
            // optString gives an empty string for a missing key, so a winner without a field shows
            // a blank cell instead of failing the whole list.
            holder.nameText.setText(winner.optString("name"));
            holder.matchesText.setText(winner.optString("matches"));
            holder.prizeText.setText(winner.optString("prize_str"));

            return convertView;
        }
    }

    /**
     * The holder is static, so it keeps no reference to the fragment; it only caches the row's
     * text views.
     */
    private static class WinnerViewHolder {
        TextView nameText;
        TextView matchesText;
        TextView prizeText;
    }
}
