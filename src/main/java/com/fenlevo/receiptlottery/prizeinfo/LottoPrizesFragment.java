/*
 * Builds the lottery prize table from a JSON string passed in through the fragment arguments by
 * newInstance. onCreateView parses that string and, only when it contains a "lottery" array, fills
 * the coins-per-dollar, header and footer text and then two parallel columns of labels and prize
 * amounts. Both columns get one view per array entry in array order, so entry i sits at row i in
 * each. A JSONException is logged and the inflated layout is returned without the table.
 */
package com.fenlevo.receiptlottery.prizeinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.AppLogger;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LottoPrizesFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lotto_prizes, container, false);
        try {
            // getArguments requires creation through newInstance; a malformed string throws
            // JSONException and lands in the catch below.
            JSONObject json = new JSONObject(getArguments().getString("json", ""));
            JSONArray lotto = json.optJSONArray("lottery");
            if (lotto != null) {
                // optInt yields 0 when the key is missing, so the field then reads "0".
                String coinsPerDollar = Integer.toString(json.optInt("num_coins_per_dollar"));
                ((TextView) view.findViewById(R.id.coins_per_dollar)).setText(coinsPerDollar);
                ((TextView) view.findViewById(R.id.lotto_header)).setText(getString(R.string.lotto_payout_header, lotto.length()));
                ((TextView) view.findViewById(R.id.lotto_footer)).setText(json.optString("footer_text"));
                ViewGroup matchesColumn = (ViewGroup) view.findViewById(R.id.lotto_matches_column);
                ViewGroup prizesColumn = (ViewGroup) view.findViewById(R.id.lotto_prizes_column);
                addMatchViews(matchesColumn, lotto, inflater);
                addPrizeViews(prizesColumn, lotto, inflater);
            }
        } catch (JSONException e) {
            AppLogger.logError(e);
        }

        return view;
    }

    private void addMatchViews(ViewGroup matchesColumn, JSONArray lotto, LayoutInflater inflater) {
        for (int i = 0; i < lotto.length(); i++) {
            // Each array element is expected to be a JSON object, since the result is used without
            // a null check.
            JSONObject lottoItem = lotto.optJSONObject(i);
            TextView textView = (TextView) inflater.inflate(R.layout.lotto_prizes_match_text_view, matchesColumn, false);
            textView.setText(lottoItem.optString("label"));
            matchesColumn.addView(textView);
        }

        matchesColumn.setVisibility(View.VISIBLE);
    }

    private void addPrizeViews(ViewGroup prizesColumn, JSONArray lotto, LayoutInflater inflater) {
        for (int i = 0; i < lotto.length(); i++) {
            JSONObject lottoItem = lotto.optJSONObject(i);
            String currency = lottoItem.optString("currency");
            double initialValue = lottoItem.optDouble("amount");
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            // A positive fractional part forces two decimals, so 12.5 shows as "12.50" while 1000
            // shows as "1,000" with US grouping; a negative remainder such as -2.5 % 1 = -0.5
            // takes the else branch and prints "-2.5".
            if ((initialValue % 1) > 0) {
                formatter.setMinimumFractionDigits(2);
            } else {
                formatter.setMinimumFractionDigits(0);
            }
            String prizeAmount = formatter.format(initialValue);
            TextView textView = (TextView) inflater.inflate(R.layout.lotto_prizes_currency_text_view, prizesColumn, false);
            // Dollar amounts are wrapped in the x_num_cash string with no icon; every other
            // currency keeps the bare number and gets a left-side icon.
            if (currency.equals("DOLLARS")) {
                prizeAmount = getString(R.string.x_num_cash, prizeAmount);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(getCurrencyIcon(currency), 0, 0, 0);
            }
            textView.setText(prizeAmount);
            prizesColumn.addView(textView);
        }
        prizesColumn.setVisibility(View.VISIBLE);
    }

    /**
     * Unknown labels return 0, which setCompoundDrawablesWithIntrinsicBounds takes as no drawable,
     * so those prizes show the number alone.
     */
    private int getCurrencyIcon(String label) {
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
        return "LottoPrizesFragment";
    }

    /**
     * Keeping the JSON in the arguments lets the table be rebuilt whenever the fragment is
     * recreated.
     */
    public static LottoPrizesFragment newInstance(String json) {

        LottoPrizesFragment f = new LottoPrizesFragment();

        // Supply json input as an argument.
        Bundle args = new Bundle();
        args.putString("json", json);
        f.setArguments(args);

        return f;
    }
}
