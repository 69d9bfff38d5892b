/*
 * Robolectric tests drive GameActivity through its game selection screen: card prices, token
 * balance, the lottery countdown, the prize info menu and the route from too few tokens to the
 * camera. Each test gets its own StubServer and signed-in user from setUp. The start helper keeps
 * its ActivityController in a field so that tearDown can pause, stop and destroy that activity
 * before stopping the server. current and text are package-visible static helpers that read the
 * fragment container and a TextView's string.
 */
package com.fenlevo.receiptlottery;

import static com.fenlevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.TestSupport;
import com.fenlevo.api.DashboardSync;
import com.fenlevo.receiptcapture.tips.CameraTipsActivity;
import com.fenlevo.receipts.AppPreferences;
import com.fenlevo.receiptlottery.playlottery.NoCreditsCtaActivity;
import com.fenlevo.receiptlottery.playlottery.PlayLotteryActivity;
import com.fenlevo.receiptlottery.prizeinfo.PrizeInfoActivity;
import com.fenlevo.receiptlottery.scratcher.ScratcherTicketFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Game selection (GameActivity hosting GameSelectionFragment), its countdown and its routes. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private StubServer server;
    /**
     * Set only by start, so it stays null in a test that never calls start; tearDown checks for
     * that.
     */
    private ActivityController<GameActivity> controller;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn("games@example.com");
    }

    @After
    public void tearDown() {
        // Only the activity built through start is wound down here, and it is destroyed before the
        // server stops.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Home's play button opens the games: prices, balance and countdown; each card opens its game. */
    @Test
    public void gameSelectionFromHome() {
        // setup() runs create, start and resume, so the play button has its click handler before
        // the click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.play_lottery_btn).performClick();
        // Robolectric records the started intent without launching it, so start builds
        // GameActivity from the exact intent home produced.
        final GameActivity game = start(shadowOf(home).getNextStartedActivity());
        final View lottery = game.findViewById(R.id.game_select_lottery_card);
        View scratcher = game.findViewById(R.id.game_select_scratcher_card);

        // The countdown is written later, not during setup, so the test polls until the first tick
        // lands before it reads the amounts.
        waitFor(() -> text(lottery.findViewById(R.id.lotteryEntranceCardCountdownTv)).startsWith("Drawing closes in "));
        assertEquals("10", text(lottery.findViewById(R.id.tv_currency_token_amount)));
        assertEquals("5", text(scratcher.findViewById(R.id.tv_currency_token_amount)));
        View scoreboard = game.findViewById(R.id.credits_scoreboard_header);
        assertEquals("20", text(scoreboard.findViewById(R.id.tv_currency_token_amount)));

        // The click adds a tutorial fragment by tag; idling the looper commits that transaction
        // before the lookup.
        scoreboard.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.getSupportFragmentManager().findFragmentByTag("CreditScoreboardTutorialFragment") != null);
        // Back removes the tutorial again so the game cards are what the later clicks reach.
        game.onBackPressed();
        ShadowLooper.idleMainLooper();

        lottery.performClick();
        // The lottery opens as a separate activity. The scratcher below replaces the fragment in
        // the same container instead, which is why back returns to GameSelectionFragment.
        assertEquals(PlayLotteryActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        scratcher.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(game) instanceof ScratcherTicketFragment);
        game.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(current(game) instanceof GameSelectionFragment);
    }

    /** The cut-off closes the lottery card (no price, no click); a later cut-off opens it again. */
    @Test
    public void countdownClosesAndReopensTheLotteryCard() {
        GameActivity game = start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        GameSelectionFragment selection = (GameSelectionFragment) current(game);

        // The runnable is called directly, with no handler, so each call applies exactly one tick.
        // With 0 ms left the text falls back to draw_time, the price tag hides and the card loses
        // its click listener.
        new CountdownUpdateRunnable(selection, 0).run();
        assertEquals(game.getString(R.string.draw_time), text(selection.lotteryCountdownText));
        assertEquals(View.INVISIBLE, selection.lotteryPriceTag.getVisibility());
        assertFalse(selection.lotteryCard.hasOnClickListeners());

        // 90061000 ms is 86400000 (1 day) + 3600000 (1 h) + 60000 (1 min) + 1000 (1 s), so the
        // text reads "1 days 01:01:01". A time left above zero brings back the price tag and the
        // listener.
        new CountdownUpdateRunnable(selection, 90061000L).run();
        assertEquals("Drawing closes in 1 days 01:01:01", text(selection.lotteryCountdownText));
        assertEquals(View.VISIBLE, selection.lotteryPriceTag.getVisibility());
        assertTrue(selection.lotteryCard.hasOnClickListeners());
    }

    /** A stored cut-off that doesn't parse: the countdown waits for the sync's cut-off, then runs. */
    @Test
    public void unparsedCutoffWaitsForTheSyncedOne() throws Exception {
        // The stored cut-off is replaced with a value the countdown cannot parse. makeStale then
        // makes the screen fetch the dashboard, so only a synced cut-off can start the countdown.
        AppPreferences.getPreferences().edit().putString("com.fenlevo.storage.User.drawing_cutoff_time", "").commit();
        TestSupport.makeStale(DashboardSync.getInstance());
        final GameActivity game = start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));

        // The prefix shows up only after the countdown has a usable cut-off, so this wait passes
        // only once the synced value has been applied.
        waitFor(() -> text(game.findViewById(R.id.lotteryEntranceCardCountdownTv)).startsWith("Drawing closes in "));
    }

    /** Too few tokens: the lottery returns RESULT_OK, the out-of-tokens screen opens the camera. */
    @Test
    public void outOfTokensLeadsToReceiptCapture() {
        // The flow ends at the camera tips screen, so the camera permission is granted before
        // anything starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GameActivity game = start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        game.openLottery();
        Intent lottery = shadowOf(game).getNextStartedActivity();
        // Returning RESULT_OK from the lottery makes GameActivity start NoCreditsCtaActivity next.
        shadowOf(game).receiveResult(lottery, Activity.RESULT_OK, null);

        Intent cta = shadowOf(game).getNextStartedActivity();
        assertEquals(NoCreditsCtaActivity.class.getName(), cta.getComponent().getClassName());
        // The CTA is built from the very intent GameActivity sent, so any extras on that intent
        // reach the screen.
        NoCreditsCtaActivity noCredits = Robolectric.buildActivity(NoCreditsCtaActivity.class, cta).setup().get();
        assertTrue(text(noCredits.findViewById(R.id.cta_body)).contains("Upload a receipt"));
        noCredits.findViewById(R.id.open_camera_btn).performClick();
        // The camera button only finishes the CTA with RESULT_OK. Starting the camera is left to
        // GameActivity once that result is fed back.
        assertTrue(noCredits.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(noCredits).getResultCode());

        shadowOf(game).receiveResult(cta, Activity.RESULT_OK, null);
        assertEquals(CameraTipsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** The games screen's dashboard call gets a force-upgrade answer: the upgrade dialog shows there. */
    @Test
    public void forceUpgradeAnswerShowsTheDialogOnTheGamesScreen() throws Exception {
        // A stale dashboard forces a fetch on start, and a minimum version of 99 makes the server
        // answer with a force upgrade.
        TestSupport.makeStale(DashboardSync.getInstance());
        server.setMinVersion("99");
        start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));

        // The dialog follows an asynchronous response, so the test polls until it is both created
        // and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("new version"));
    }

    /** The prize info item opens the lottery tab, or the scratch card tab while a card is shown. */
    @Test
    public void prizeInfoMenuOpensTheTabOfTheGameShown() {
        GameActivity game = start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        Toolbar toolbar = (Toolbar) game.findViewById(R.id.action_bar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_prize_info) != null);
        assertTrue(shadowOf(game).clickMenuItem(R.id.action_prize_info));
        Intent prizes = shadowOf(game).getNextStartedActivity();
        assertEquals(PrizeInfoActivity.class.getName(), prizes.getComponent().getClassName());
        // Position 0 is the lottery tab. The default of -1 makes a missing extra fail the check.
        assertEquals(0, prizes.getIntExtra("starting_position", -1));

        // playScratcher(true) puts a scratch card in the container. After that, the same menu item
        // must send position 1.
        game.playScratcher(true);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(game).clickMenuItem(R.id.action_prize_info));
        assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("starting_position", -1));
    }

    private GameActivity start(Intent intent) {
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // Idling runs posted work such as fragment commits, so the activity that is returned can
        // be queried at once.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Returns whatever fragment currently sits in fragment_container, or null if there is none.
     */
    static android.support.v4.app.Fragment current(GameActivity game) {
        return game.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Casts without checking, so passing a view that is not a TextView throws ClassCastException.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
