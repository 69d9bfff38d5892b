/*
 * Game-picking screen that shows the lottery and scratcher cards with their ticket costs, the
 * credit and coin balances, and a live countdown to the lottery drawing cutoff. loadDrawDates
 * parses the cutoff and the server's current time from UserPrefs and stores the
 * device-minus-server clock offset. A Timer started in onResume and cancelled in onPause fires
 * CountdownTask every second; the task computes the time left on the server's clock and posts a
 * CountdownUpdateRunnable to the UI thread. Card clicks reach the host activity through listener,
 * which is held from onStart to onStop alongside the event bus registration.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.api.DashboardSync;
import com.fenlevo.events.DashboardEvent;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.utils.FormatUtils;
import com.fenlevo.widget.CreditScoreboardHeader;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hub from which the user picks a game: the lottery or the scratcher.
 */
public class GameSelectionFragment extends TrackedFragment {
    /**
     * Parsed drawing cutoff; it stays null until a parse succeeds, and CountdownTask does nothing
     * while it is null.
     */
    private Date drawDate;
    /**
     * Device clock minus server clock in milliseconds; subtracting it from device time estimates
     * server time, e.g. a device 5000 ms ahead of the server gives 5000.
     */
    private long timeOffset;
    /**
     * Non-null only between onResume and onPause; onResume's null check relies on onPause setting
     * it back to null.
     */
    private Timer countdownTimer;

    private TextView lotteryPriceText;
    private TextView scratcherPriceText;
    /**
     * The host activity, cast in onStart and nulled in onStop; the card click listeners call
     * through it.
     */
    GameSelectionListener listener;
    View lotteryCard;
    private View scratcherCard;
    TextView lotteryCountdownText;
    private CreditScoreboardHeader scoreboard;
    /**
     * Its visibility doubles as the lottery-open flag that CountdownUpdateRunnable reads and
     * flips.
     */
    ViewGroup lotteryPriceTag;

    @Override
    protected String getScreenName() {
        return "GameSelectionFragment";
    }

    public static GameSelectionFragment newInstance() {
        return new GameSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Parsing here lets the first countdown tick use a cutoff already stored in UserPrefs by
        // an earlier sync.
        loadDrawDates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_selection, container, false);

        // The casts below require the host to be a GameActivity and throw ClassCastException
        // otherwise.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.action_bar);
        ((GameActivity) getActivity()).setSupportActionBar(toolbar);
        ((GameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scoreboard = (CreditScoreboardHeader) view.findViewById(R.id.credits_scoreboard_header);
        scoreboard.setTokenCounter(UserPrefs.getInstance().getCreditBalance());
        scoreboard.setCoinCounter(UserPrefs.getInstance().getCoinBalance());
        scoreboard.setOnClickListener(new ScoreboardClickListener(this));

        lotteryCard = view.findViewById(R.id.game_select_lottery_card);
        lotteryCountdownText = (TextView) lotteryCard.findViewById(R.id.lotteryEntranceCardCountdownTv);
        lotteryPriceTag = (ViewGroup) lotteryCard.findViewById(R.id.lotterySelectCardPriceTag);
        lotteryPriceText = (TextView) lotteryPriceTag.findViewById(R.id.tv_currency_token_amount);
        scratcherCard = view.findViewById(R.id.game_select_scratcher_card);
        scratcherPriceText = (TextView) scratcherCard.findViewById(R.id.tv_currency_token_amount);

        // populate lottery card and set click listener
        lotteryCard.setVisibility(View.VISIBLE);
        lotteryPriceText.setText(String.valueOf(UserPrefs.getInstance().getLotteryTicketCost()));
        // CountdownUpdateRunnable may later remove this listener when the drawing closes and
        // attach a new one if it reopens.
        lotteryCard.setOnClickListener(lotteryClickListener());

        // populate scratcher card and set play listener
        scratcherCard.setVisibility(View.VISIBLE);
        scratcherPriceText.setText(String.valueOf(UserPrefs.getInstance().getScratchTicketCost()));
        scratcherCard.setOnClickListener(scratcherClickListener());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws ClassCastException if the host does not implement GameSelectionListener.
        listener = (GameSelectionListener) getActivity();

        EventBus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update the lottery countdown every second
        if (countdownTimer == null) {
            // A cancelled Timer cannot take new tasks, so a new one is made on each resume; the
            // zero delay draws the countdown at once instead of a second later.
            countdownTimer = new Timer();
            countdownTimer.scheduleAtFixedRate(new CountdownTask(), 0, 1000);
        }

        DashboardSync.getInstance().refreshIfStale();

        // Balances are read again on every resume because they can change while another screen is
        // in front.
        scoreboard.setTokenCounter(UserPrefs.getInstance().getCreditBalance());
        scoreboard.setCoinCounter(UserPrefs.getInstance().getCoinBalance());
    }

    @Override
    public void onPause() {
        // Stopping the timer while paused keeps ticks from being posted; setting it to null lets
        // onResume create a new one.
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = null;
        super.onPause();
    }

    @Override
    public void onStop() {
        listener = null;

        EventBus.unregister(this);
        super.onStop();
    }

    /**
     * Package-private and returns a new instance on each call, so CountdownUpdateRunnable can
     * reattach a listener when the drawing reopens.
     */
    final View.OnClickListener lotteryClickListener() {
        return new LotteryCardClickListener(this);
    }

    private View.OnClickListener scratcherClickListener() {
        return new ScratcherCardClickListener(this);
    }

    @Subscribe
    public void onSuccessAPI(DashboardEvent event) {
        // New dashboard data can move the cutoff or the server time, so both are parsed again
        // before the next tick reads them.
        loadDrawDates();

        // we have new info, reset the draw dates and counters
        scoreboard.setTokenCounter(UserPrefs.getInstance().getCreditBalance());
        scoreboard.setCoinCounter(UserPrefs.getInstance().getCoinBalance());
    }

    /**
     * Runs on the Timer's background thread, so it only does arithmetic and hands all view changes
     * to the UI thread.
     */
    private class CountdownTask extends TimerTask {
        public void run() {
            // Until a cutoff has parsed there is nothing to count down to; a sync loads one.
            if (drawDate == null) return;
            // calculate the new time remaining till the designated lottery drawing date
            long serverTime = (new Date().getTime()) - timeOffset;
            // Once the cutoff passes this value is zero or negative, which CountdownUpdateRunnable
            // treats as closed.
            long timeTill = drawDate.getTime() - serverTime;

            // update fragment fields to the new value if needed
            getActivity().runOnUiThread(new CountdownUpdateRunnable(GameSelectionFragment.this, timeTill));
        }
    }

    /**
     * Callbacks to the "parent" activity.
     */
    public interface GameSelectionListener {
        /**
         * The scratcher card's listener passes true.
         */
        void playScratcher(boolean tokens);

        void openLottery();

        void uploadReceipts();
    }

    /**
     * Parses the cutoff, then the server's current time. If a parse throws, the exception is
     * logged and the remaining steps are skipped. So a new cutoff followed by a failed
     * current-time parse keeps the new cutoff with the old offset. If the cutoff itself fails to
     * parse, both fields keep their previous values.
     */
    private void loadDrawDates() {
        try {
            drawDate = FormatUtils.parseIsoDate(UserPrefs.getInstance().getDrawingCutoffTime());

            Date currentTime = FormatUtils.parseIsoDate(UserPrefs.getInstance().getCurrentTime());
            long deviceTime = new Date().getTime();

            timeOffset = deviceTime - currentTime.getTime();
        } catch (ParseException e) {
            AppLogger.logException(e);
        }
    }
}
