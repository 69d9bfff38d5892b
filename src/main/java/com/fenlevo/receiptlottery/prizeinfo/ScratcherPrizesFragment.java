/*
 * Builds the scratcher prize table from a JSON string passed in through the fragment arguments by
 * newInstance. onCreateView parses the string and, only when a "scratcher" array is present, sets
 * the coins-per-dollar text and fills two parallel columns. One column holds an image chosen from
 * each entry's label, the other the entry's amount with a currency icon. Both columns walk the
 * same array in order, so entry i appears at row i in each. A JSONException is logged and the bare
 * layout is returned.
 */
package com.fenlevo.receiptlottery.prizeinfo;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevo.AppLogger;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScratcherPrizesFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scratcher_prizes, container, false);
        try {
            // getArguments requires creation through newInstance; a malformed string throws
            // JSONException and ends in the catch below.
            JSONObject json = new JSONObject(getArguments().getString("json", ""));
            JSONArray scratcher = json.optJSONArray("scratcher");
            if (scratcher != null) {
                // optInt gives 0 when the key is missing.
                String coinsPerDollar = Integer.toString(json.optInt("num_coins_per_dollar"));
                ((TextView) view.findViewById(R.id.coins_per_dollar)).setText(coinsPerDollar);
                ViewGroup matchesColumn = (ViewGroup) view.findViewById(R.id.scratcher_matches_column);
                ViewGroup prizesColumn = (ViewGroup) view.findViewById(R.id.scratcher_prizes_column);
                addImageViews(matchesColumn, scratcher, inflater);
                addPrizeViews(prizesColumn, scratcher, inflater);
            }
        } catch (JSONException e) {
            AppLogger.logError(e);
        }

        return view;
    }

    private void addImageViews(ViewGroup matchesColumn, JSONArray scratcher, LayoutInflater inflater) {
        for (int i = 0; i < scratcher.length(); i++) {
            JSONObject scratcherItem = scratcher.optJSONObject(i);
            ImageView imageView = (ImageView) inflater.inflate(R.layout.scratcher_prize_image_view, matchesColumn, false);
            // getPrizeImage returns a drawable for every label, so each entry gets an image and
            // the columns keep equal length.
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), getPrizeImage(scratcherItem.optString("label"))));
            matchesColumn.addView(imageView);
        }
        matchesColumn.setVisibility(View.VISIBLE);
    }

    private void addPrizeViews(ViewGroup prizesColumn, JSONArray scratcher, LayoutInflater inflater) {
        for (int i = 0; i < scratcher.length(); i++) {
            JSONObject scratcherItem = scratcher.optJSONObject(i);
            // Amounts are read as integers, so a fractional JSON number is truncated, e.g. 2.9
            // shows as "2", and a missing amount shows "0".
            int prizeAmount = scratcherItem.optInt("amount");
            TextView textView = (TextView) inflater.inflate(R.layout.scratcher_prize_text_view, prizesColumn, false);
            textView.setText(Integer.toString(prizeAmount));
            int icon = getCurrencyIcon(scratcherItem.optString("currency"));
            // The icon goes to the right of the number, unlike the lottery table, which places it
            // on the left; a 0 from an unknown currency means no icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            prizesColumn.addView(textView);
        }
        prizesColumn.setVisibility(View.VISIBLE);
    }

    private int getPrizeImage(String label) {
        int drawable;
        // Ten known labels map to their own artwork; any other label falls back to the
        // question-mark drawable instead of failing.
        switch (label) {
            case "bills":
                drawable = R.drawable.scratcher_prize_bills;
                break;
            case "bottle":
                drawable = R.drawable.scratcher_prize_bottle;
                break;
            case "crown":
                drawable = R.drawable.scratcher_prize_crown;
                break;
            case "dice":
                drawable = R.drawable.scratcher_prize_dice;
                break;
            case "gem":
                drawable = R.drawable.scratcher_prize_gem;
                break;
            case "glove":
                drawable = R.drawable.scratcher_prize_glove;
                break;
            case "hat":
                drawable = R.drawable.scratcher_prize_hat;
                break;
            case "sneakers":
                drawable = R.drawable.scratcher_prize_sneakers;
                break;
            case "sunglasses":
                drawable = R.drawable.scratcher_prize_sunglasses;
                break;
            case "watch":
                drawable = R.drawable.scratcher_prize_watch;
                break;
            default:
                drawable = R.drawable.scratcher_question_mark;
                break;
        }
        return drawable;
    }

    private int getCurrencyIcon(String label) {
        // "COINS" maps to the coin icon and both "CREDITS" and "TOKENS" share the token icon;
        // anything else returns 0, meaning no drawable.
        int drawable = 0;
        switch (label) {
            case "COINS":
                drawable = R.drawable.scratcher_prize_modal_coin;
                break;
            case "CREDITS":
            case "TOKENS":
                drawable = R.drawable.scratcher_prize_modal_token;
                break;
        }
        return drawable;
    }

    @Override
    protected String getScreenName() {
        return "ScratcherPrizesFragment";
    }

    /**
     * Keeping the JSON in the arguments lets the table be rebuilt whenever the fragment is
     * recreated.
     */
    public static ScratcherPrizesFragment newInstance(String json) {

        ScratcherPrizesFragment f = new ScratcherPrizesFragment();

        // Supply json input as an argument.
        Bundle args = new Bundle();
        args.putString("json", json);
        f.setArguments(args);

        return f;
    }
}
