/*
 * Shows the payout table for one lottery drawing in three parallel columns. onCreate binds the
 * columns, registers for events and requests payouts for the drawing id taken from the intent.
 * When the PayoutsEvent arrives, the "payouts" array is parsed and each column gets one text view
 * per payout, reading matches, prize_str and num_winners. All three columns walk the same list in
 * the same order, so their rows line up.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.api.PrizeApi;
import com.fenlevo.events.PayoutsEvent;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryPayoutActivity extends BaseActivity {

    private ViewGroup matchesColumn;
    private ViewGroup prizesColumn;
    private ViewGroup winnersColumn;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_lottery_payout );

        matchesColumn = (ViewGroup) findViewById( R.id.matches_column );
        prizesColumn = (ViewGroup) findViewById( R.id.prizes_column );
        winnersColumn = (ViewGroup) findViewById( R.id.winners_column );

        setupToolbar();
        Localytics.tagScreen( getScreenName() );
        // Registered before the fetch so the answering PayoutsEvent can be delivered to this
        // activity.
        EventBus.register( this );
        PrizeApi.fetchPayouts( this, getDrawingId() );
    }

    @Override
    public void onDestroy() {
        EventBus.unregister( this );
        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return "LotteryPayoutActivity";
    }

    /**
     * Returns 0 both when there are no extras and when "lottery_drawing_id" is absent.
     * fetchPayouts receives that 0 unchanged.
     */
    private int getDrawingId() {
        Bundle extras = getIntent().getExtras();
        if( extras != null ) {
            return extras.getInt( "lottery_drawing_id", 0 );
        } else {
            return 0;
        }
    }

    @com.squareup.otto.Subscribe
    public void onSuccessAPI( PayoutsEvent event ) {
        // A response without content shows a toast and leaves the columns hidden.
        if( event.getResponse().hasContent() ) {
            showPayouts( event.getResponse().getContent() );
        } else {
            showToast( R.string.content_missing_toast_error );
        }
    }

    /**
     * optJSONObject gives null for an entry that is not an object, and that null is kept, so
     * indexes stay aligned with the array.
     */
    private List<JSONObject> parsePayouts( JSONArray jsonArray ) {
        List<JSONObject> payouts = new ArrayList<>();
        for( int i = 0; i < jsonArray.length(); i++ ) {
            payouts.add( jsonArray.optJSONObject( i ) );
        }
        return payouts;
    }

    private void showPayouts( JSONObject json ) {
        try {
            // getJSONArray throws when "payouts" is missing or not an array. The catch only logs
            // it, so no header or rows are drawn.
            List<JSONObject> payouts = parsePayouts( json.getJSONArray( "payouts" ) );
            TextView headerTextView = (TextView) findViewById( R.id.header_text );
            // The header is formatted with the payout count. For example, five entries pass 5 into
            // lotto_payout_header.
            headerTextView.setText( getString( R.string.lotto_payout_header, payouts.size() ) );

            LayoutInflater li = getLayoutInflater();
            addPayoutViews( matchesColumn, li, payouts, "matches" );
            addPayoutViews( prizesColumn, li, payouts, "prize_str" );
            addPayoutViews( winnersColumn, li, payouts, "num_winners" );
        } catch( JSONException e ) {
            AppLogger.log( e );
        }
    }

    /**
     * Views are inflated against the column for layout params but attached with addView, and rows
     * are appended to whatever the column already holds. optString yields an empty string for a
     * missing field. The column becomes visible even when the list is empty.
     */
    private void addPayoutViews( ViewGroup column, LayoutInflater li, List<JSONObject> payouts, String field ) {
        for( int i = 0; i < payouts.size(); i++ ) {
            JSONObject payoutAtIndex = payouts.get( i );
            TextView payoutField = (TextView) li.inflate( R.layout.drawing_payout_text_view, column, false );
            payoutField.setText( payoutAtIndex.optString( field ) );
            column.addView( payoutField );
        }
        column.setVisibility( View.VISIBLE );
    }

}
