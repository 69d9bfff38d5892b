/*
 * Runs one scratcher ticket from purchase to result screen. onCreateView shows a resume, start or
 * upload button; or, when there is no start-button flag, it submits the purchase at once. A
 * successful ScratcherPurchasedEvent parses the ticket and fills the three-column grid. Each
 * GamePieceScratchedEvent is counted, and the sixth hides the toolbar and flips the top frame to
 * its waiting face, whose animation end submits completion. ScratcherCompletedEvent then flips to
 * the completed frame, and showResult draws the outcome and the next action.
 */
package com.fenlevo.receiptlottery.scratcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.google.gson.Gson;
import com.fenlevo.EventBus;
import com.fenlevo.analytics.Analytics;
import com.fenlevo.animation.FlipAnimation;
import com.fenlevo.api.ScratcherApi;
import com.fenlevo.events.ScratcherCompleteFailedEvent;
import com.fenlevo.events.ScratcherPurchaseFailedEvent;
import com.fenlevo.events.ScratcherCompletedEvent;
import com.fenlevo.events.GamePieceScratchedEvent;
import com.fenlevo.events.ScratcherPurchasedEvent;
import com.fenlevo.receipts.ScratcherTicket;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptcapture.CenteredToast;
import com.fenlevo.receiptlottery.GameActivity;
import com.fenlevo.receiptlottery.GameScratcherFirstUseInfoActivity;
import com.fenlevo.receiptlottery.GameSelectionFragment;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;
import com.fenlevo.widget.CreditScoreboardHeader;
import com.localytics.android.Localytics;

public class ScratcherTicketFragment extends TrackedFragment {

    /**
     * Argument key read by configureStartButton. An absent or false value means the ticket is
     * bought immediately.
     */
    private static final String SHOW_START_BUTTON_KEY = "ScratcherTicketFragment.ShowStartButtonKey";
    /**
     * Preference key whose absence counts as first use. It is set to false when the info screen is
     * launched.
     */
    private static final String SHOW_FIRST_USE_INFO_ACTIVITY_KEY = "ScratcherTicketFragment.ShowFirstUseInfoActivityKey";

    /**
     * Host activity used as a selection listener, set in onStart and nulled in onStop. The
     * play-again and upload click listeners call through it, so they need the fragment to be
     * started.
     */
    GameSelectionFragment.GameSelectionListener listener;

    private RecyclerView gameGrid;

    /**
     * topFrame holds the three faces swapped by the flips: unplayedFrame, then emptyView, then
     * completedFrame.
     */
    private ViewGroup topFrame;
    private ViewGroup unplayedFrame;
    private ViewGroup completedFrame;
    private FrameLayout emptyView;

    /**
     * Progress bar shown while a purchase request is pending. Package access lets the start and
     * resume click listeners toggle it along with their buttons.
     */
    ProgressBar bottomEmptyView;
    Button startButton;
    Button resumeButton;
    private Button uploadButton;

    private Toolbar toolbar;
    /**
     * Count of revealed pieces. onGamePieceScratched increments it, and nothing here resets it.
     */
    private int piecesScratched = 0;

    /**
     * Ticket parsed from a successful purchase. showResult reads it, so completion must follow a
     * successful purchase.
     */
    private ScratcherTicket ticketResult;

    private SharedPreferences prefs;

    @Override
    protected String getScreenName() {
        return "ScratcherTicketFragment";
    }

    /**
     * Builds the fragment with its start-button flag. True shows a button chosen from ticket state
     * and balance; false purchases as soon as the view is created.
     */
    public static ScratcherTicketFragment newInstance(boolean showStartButton) {
        ScratcherTicketFragment fragment = new ScratcherTicketFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_START_BUTTON_KEY, showStartButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened in onCreate so that isFirstUse can read it in onStart.
        prefs = getContext().getSharedPreferences(getScreenName(), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scratcher_ticket, container, false);

        // The host must be a GameActivity for these casts. The toolbar becomes the action bar,
        // with a close icon as the up button and no title.
        toolbar = (Toolbar) v.findViewById(R.id.action_bar);
        ((GameActivity) getActivity()).setSupportActionBar(toolbar);
        ((GameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.nav_close);
        toolbar.setTitle("");

        // Grab references to the various frames. Different state can be shown by
        // simply setting the view visibility on the particular frames.
        topFrame = (ViewGroup) v.findViewById(R.id.top_frame_scratcher_container);
        // Only unplayedFrame starts visible; the two flips later reveal emptyView and then
        // completedFrame.
        unplayedFrame = (ViewGroup) topFrame.findViewById(R.id.top_frame_scratcher_unplayed);
        completedFrame = (ViewGroup) topFrame.findViewById(R.id.top_frame_scratcher_completed);
        emptyView = (FrameLayout) topFrame.findViewById(R.id.top_scratcher_empty_view);
        unplayedFrame.setVisibility(View.VISIBLE);
        completedFrame.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // Every bottom control starts hidden so that configureStartButton can show exactly the one
        // that applies.
        bottomEmptyView = (ProgressBar) v.findViewById(R.id.bottom_scratcher_empty_view);
        bottomEmptyView.setVisibility(View.GONE);
        startButton = (Button) v.findViewById(R.id.start_scratcher_btn);
        startButton.setVisibility(View.GONE);
        resumeButton = (Button) v.findViewById(R.id.resume_scratcher_btn);
        resumeButton.setVisibility(View.GONE);
        uploadButton = (Button) v.findViewById(R.id.upload_receipts_btm_frm_scratcher_btn);
        uploadButton.setVisibility(View.GONE);

        gameGrid = (RecyclerView) v.findViewById(R.id.scratcher_game_grid);
        // Pieces are laid out three to a row. The adapter is attached only after a successful
        // purchase, so the grid stays empty until then.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        gameGrid.setLayoutManager(layoutManager);
        gameGrid.setVisibility(View.VISIBLE);

        // Must run after all the button lookups above, since it sets their visibility and
        // listeners and may submit the purchase right away.
        configureStartButton();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.register(this);
        // The host must implement GameSelectionFragment.GameSelectionListener, or this cast throws.
        listener = (GameSelectionFragment.GameSelectionListener) getActivity();

        // The flag is written false before the activity starts. Because apply updates the
        // in-memory value at once, a later onStart after returning does not launch it again.
        if(isFirstUse()) {
            markFirstUseInfoShown();

            Intent intent = new Intent(getActivity(), GameScratcherFirstUseInfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onStop() {
        // Mirrors onStart, so each start registers once and each stop unregisters once; listener
        // is null while stopped.
        EventBus.unregister(this);
        listener = null;
        super.onStop();
    }

    /**
     * Configures the various scratcher start button buttons according to the arguments to the fragment.
     */
    private void configureStartButton() {
        // Missing arguments count as false, which takes the automatic-purchase branch.
        boolean showStartButton = getArguments() != null && getArguments().getBoolean(SHOW_START_BUTTON_KEY, false);

        if (showStartButton) {
            // A stored ticket id above zero means a ticket is in progress, and that takes
            // priority. Otherwise an affordable ticket gets a start button priced at the ticket
            // cost; if not affordable, the upload button is shown.
            if(UserPrefs.getInstance().getCurrentScratchTicketId() > 0) {
                resumeButton.setVisibility(View.VISIBLE);
                resumeButton.setOnClickListener(new ResumeClickListener(this));
            }
            else if(UserPrefs.getInstance().canAffordScratchTicket()) {
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(
                        getString(R.string.start_with_token_cost,
                        UserPrefs.getInstance().getScratchTicketCost()));
                startButton.setOnClickListener(new StartWithTokenClickListener(this));
            }
            else { // Show upload receipts button
                uploadButton.setVisibility(View.VISIBLE);
                uploadButton.setOnClickListener(createUploadListener());
            }

        } else {
            // Automatically purchase the scratcher ticket
            ScratcherApi.submitScratcherPurchase();

            // Show the empty view
            bottomEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is where we handle the complete scratcher ticket purchase. Here we change out the
     * empty view for the game grid letting the user begin the game.
     */
    @Subscribe
    public void onScratcherPurchasedEvent(ScratcherPurchasedEvent event) {
        // Only a successful response starts the game. An unsuccessful one shows the error toast
        // and leaves the progress bar showing.
        if(event.getResponse().isSuccessful()) {
            Localytics.tagEvent("PlayScratcher.SCRATCHER_PURCHASED");
            // The response data is turned into a string and parsed with Gson into a
            // ScratcherTicket, whose grid supplies the adapter's item names.
            ticketResult = new Gson().fromJson(event.getResponse().getData().toString(), ScratcherTicket.class);

            // This is where we start the game
            bottomEmptyView.setVisibility(View.GONE);
            // Attaching the adapter fills the grid; each piece posts one GamePieceScratchedEvent
            // when revealed.
            gameGrid.setAdapter(new ScratcherGameAdapter(ticketResult.getGrid()));
        }
        else {
            CenteredToast.makeCenteredToast(getContext(), R.string.content_missing_toast_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A failed purchase arrives as ScratcherPurchaseFailedEvent, not ScratcherPurchasedEvent, and gets the same toast.
     */
    @Subscribe
    public void onScratcherPurchaseFailedEvent(ScratcherPurchaseFailedEvent event) {
        CenteredToast.makeCenteredToast(getContext(), R.string.content_missing_toast_error, Toast.LENGTH_LONG).show();
    }

    /**
     * A failed completion arrives as ScratcherCompleteFailedEvent and gets the same toast.
     */
    @Subscribe
    public void onScratcherCompleteFailedEvent(ScratcherCompleteFailedEvent event) {
        CenteredToast.makeCenteredToast(getContext(), R.string.content_missing_toast_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Reacts to each piece of the scratcher game being revealed.
     */
    @Subscribe
    public void onGamePieceScratched(GamePieceScratchedEvent event) {
        // The pre-increment counts this event before the check, so the sixth event, raising the
        // count from 5 to 6, starts the flip.
        if(++piecesScratched >= 6) { // Scratched all the pieces
            toolbar.setVisibility(View.GONE);

            // Callback of this flip animation is the api call indicating that the complete ticket has been scratched.
            FlipAnimation flipAnimation = new FlipAnimation(unplayedFrame, emptyView);
            // Completion is submitted only when the flip ends, so the waiting face is already up
            // before the completion request goes out.
            flipAnimation.setAnimationListener(new AnimationEndListener(this));
            topFrame.startAnimation(flipAnimation);
        }
    }

    /**
     * Completely scratched so we can reveal the results of the game.
     */
    @Subscribe
    public void onScratcherCompleteEvent(ScratcherCompletedEvent event) {
        // Second flip, from the waiting face to the completed frame. showResult fills that frame
        // right after the animation starts.
        FlipAnimation flipAnimation = new FlipAnimation(emptyView, completedFrame);
        topFrame.startAnimation(flipAnimation);

        showResult();
    }

    /**
     * Show the UI corresponding to the result of the scratcher. This will include winnings if there were wins.
     */
    private void showResult() {
        // Affordability is read when the result is shown, and it chooses between play again and
        // upload.
        boolean canAfford = UserPrefs.getInstance().canAffordScratchTicket();
        // Needs ticketResult from a successful purchase; if it is null, this call throws
        // NullPointerException.
        boolean win = ticketResult.hasPrize();

        toolbar.setVisibility(View.GONE);
        // The header shows the current token and coin balances. Win or lose, tapping it opens the
        // scoreboard tutorial with the loser tag.
        CreditScoreboardHeader header = (CreditScoreboardHeader) completedFrame.findViewById(R.id.credits_scoreboard_header);
        header.setTokenCounter(UserPrefs.getInstance().getCreditBalance());
        header.setCoinCounter(UserPrefs.getInstance().getCoinBalance());
        header.setOnClickListener(new LoserClickListener(this));

        if(win) {
            completedFrame.setBackgroundResource(R.drawable.game_bg_scratcher1_win);
            TextView message = (TextView) completedFrame.findViewById(R.id.result_banner_scratcher_complete_tv);
            LinearLayout winnings = (LinearLayout) completedFrame.findViewById(R.id.winnings_amount_scratcher_layout);
            message.setText(R.string.you_won);
            message.setTextColor(getResources().getColor(R.color.scratcher_winning_banner_start));
            winnings.setVisibility(View.VISIBLE);

            TextView amountWon = (TextView) winnings.findViewById(R.id.amount_won_scratcher_tv);
            amountWon.setText(String.valueOf(ticketResult.getPrizeAmount()));
            ImageView currencyIcon = (ImageView) winnings.findViewById(R.id.icon_won_scratcher_iv);
            // A prize currency equal to COINS in any letter case gets the coin icon. Anything
            // else, null included, gets the token icon.
            currencyIcon.setImageResource(
                    "COINS".equalsIgnoreCase(ticketResult.getPrizeCurrency()) ?
                        R.drawable.scratcher_win_coin :
                        R.drawable.scratcher_win_token);
            // Only on a win does the currency icon open the scoreboard, tagged as winner.
            currencyIcon.setOnClickListener(new WinnerClickListener(this));

            Analytics.tagScratcherCompleted("Winner");
        }
        else {
            completedFrame.setBackgroundResource(R.drawable.game_bg_scratcher1_lose);
            TextView message = (TextView) completedFrame.findViewById(R.id.result_banner_scratcher_complete_tv);
            LinearLayout winnings = (LinearLayout) completedFrame.findViewById(R.id.winnings_amount_scratcher_layout);
            message.setText(R.string.no_matching_3);
            message.setTextColor(getResources().getColor(R.color.scratcher_losing_banner_start));
            // INVISIBLE rather than GONE keeps the winnings row's space in the layout.
            winnings.setVisibility(View.INVISIBLE);

            Analytics.tagScratcherCompleted("Loser");
        }

        if(canAfford) {
            // Show play again button
            Button playAgain = (Button) completedFrame.findViewById(R.id.play_again_scratcher_btn);
            Button uploadReceipts = (Button) completedFrame.findViewById(R.id.upload_receipts_scratcher_btn);

            playAgain.setVisibility(View.VISIBLE);
            playAgain.setText(
                    getString(R.string.play_again_with_token_cost,
                            UserPrefs.getInstance().getScratchTicketCost()));
            // Play again goes through the host's selection listener, so it relies on the fragment
            // being started.
            playAgain.setOnClickListener(new PlayAgainClickListener(this));

            uploadReceipts.setVisibility(View.GONE);

            // Hide need tokens message
            completedFrame.findViewById(R.id.need_tokens_desc_scratcher_completed_tv).setVisibility(View.INVISIBLE);
        }
        else {
            // Show upload receipts button
            Button playAgain = (Button) completedFrame.findViewById(R.id.play_again_scratcher_btn);
            Button uploadReceipts = (Button) completedFrame.findViewById(R.id.upload_receipts_scratcher_btn);

            // Without enough tokens, the player is pointed to uploading receipts, and the
            // need-tokens message becomes visible.
            playAgain.setVisibility(View.GONE);
            uploadReceipts.setVisibility(View.VISIBLE);
            uploadReceipts.setOnClickListener(createUploadListener());

            // Show need tokens message
            completedFrame.findViewById(R.id.need_tokens_desc_scratcher_completed_tv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the listener for the upload receipts buttons.
     */
    private View.OnClickListener createUploadListener() {
        return new UploadReceiptsClickListener(this);
    }

    private boolean isFirstUse() {
        // Defaults to true, so preferences without the key count as first use.
        return prefs.getBoolean(SHOW_FIRST_USE_INFO_ACTIVITY_KEY, true);
    }

    private void markFirstUseInfoShown() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SHOW_FIRST_USE_INFO_ACTIVITY_KEY, false);
        editor.apply();
    }
}
