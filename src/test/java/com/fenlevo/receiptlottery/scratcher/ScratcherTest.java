/*
 * Plays scratch cards through GameActivity against a StubServer and checks the token, coin and
 * credit figures that the screens and UserPrefs show. setUp signs in a fresh user for each test.
 * startGames opens the games and keeps the controller for tearDown to pause, stop and destroy, and
 * current reaches the fragment on screen. Cards fill their grid and show results asynchronously,
 * so scratchAll and the assertions poll with waitFor while the main looper advances. The first
 * test follows a bought card to a win and a replay to a loss. The second runs out of tokens, is
 * offered a receipt upload, and then resumes a card bought through ScratcherApi directly.
 */
package com.fenlevo.receiptlottery.scratcher;

import static com.fenlevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.TestSupport;
import com.fenlevo.api.ScratcherApi;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptcapture.tips.CameraTipsActivity;
import com.fenlevo.receiptlottery.GameActivity;
import com.fenlevo.receiptlottery.GameScratcherFirstUseInfoActivity;
import com.fenlevo.receiptlottery.GameSelectionFragment;
import com.fenlevo.receiptlottery.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Scratch cards in GameActivity: 20 tokens to start, a card costs 5. */
@RunWith(RobolectricTestRunner.class)
public class ScratcherTest {

    private static final String EMAIL = "scratch@example.com";

    private StubServer server;
    private ActivityController<GameActivity> controller;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Clears any user left by an earlier test before signing in again.
        UserPrefs.getInstance().clearUser();
        TestSupport.signIn(EMAIL);
    }

    @After
    public void tearDown() {
        // Relies on each test having called startGames, which sets controller.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** First-use info once, a card bought with tokens and scratched: a win (100 coins), then play again: a loss. */
    @Test
    public void scratchAWinningCardThenALosingOne() {
        server.seed(12);  // the stand-in's first card wins a crown (100 coins), its second loses
        GameActivity game = startGames();
        // The first scratcher click opens the first-use info screen instead of a card.
        game.findViewById(R.id.game_select_scratcher_card).performClick();
        ShadowLooper.idleMainLooper();
        Intent info = shadowOf(game).getNextStartedActivity();
        assertEquals(GameScratcherFirstUseInfoActivity.class.getName(), info.getComponent().getClassName());
        GameScratcherFirstUseInfoActivity infoScreen = Robolectric.buildActivity(GameScratcherFirstUseInfoActivity.class, info).setup().get();
        // A tap on the info screen's container closes it.
        infoScreen.findViewById(R.id.first_use_info_container).performClick();
        assertTrue(infoScreen.isFinishing());

        View card = current(game).getView();
        TextView start = (TextView) card.findViewById(R.id.start_scratcher_btn);
        // A card costs 5 of the 20 starting tokens.
        assertEquals("Start: 5 tokens", start.getText().toString());
        start.performClick();
        // After start, the grid area shows its empty view until the pieces arrive.
        assertEquals(View.VISIBLE, card.findViewById(R.id.bottom_scratcher_empty_view).getVisibility());
        scratchAll(card);

        waitFor(() -> card.findViewById(R.id.top_frame_scratcher_completed).getVisibility() == View.VISIBLE);
        assertEquals(game.getString(R.string.you_won), text(card, R.id.result_banner_scratcher_complete_tv));
        assertEquals("100", text(card, R.id.amount_won_scratcher_tv));
        assertEquals(100, UserPrefs.getInstance().getCoinBalance());
        // The winning card pays 100 coins and leaves 20 - 5 = 15 tokens in the header.
        assertEquals("15", text(card.findViewById(R.id.credits_scoreboard_header), R.id.tv_currency_token_amount));
        TextView again = (TextView) card.findViewById(R.id.play_again_scratcher_btn);
        assertEquals("Play again: 5 tokens", again.getText().toString());
        // Play again buys the next card at once for another 5 tokens.
        again.performClick();
        ShadowLooper.idleMainLooper();

        View second = current(game).getView();
        assertTrue(second != card);
        // A new fragment view replaces the first card, and it has no start button because the
        // purchase is already made.
        assertEquals(View.GONE, second.findViewById(R.id.start_scratcher_btn).getVisibility());
        scratchAll(second);
        waitFor(() -> second.findViewById(R.id.top_frame_scratcher_completed).getVisibility() == View.VISIBLE);
        assertEquals(game.getString(R.string.no_matching_3), text(second, R.id.result_banner_scratcher_complete_tv));
        // A losing card hides the winnings row but keeps its space: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.winnings_amount_scratcher_layout).getVisibility());
        // Two cards at 5 tokens each leave 20 - 10 = 10.
        assertEquals(10, UserPrefs.getInstance().getCreditBalance());

        game.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back leaves the card and returns to the game selection.
        assertTrue(current(game) instanceof GameSelectionFragment);
    }

    /** Without tokens a purchase fails with a toast and the card offers upload; a card bought earlier is resumed. */
    @Test
    public void outOfTokensThenResume() throws Exception {
        // Takes the server's 20 tokens down to 0; the next line sets the local balance to 0 as
        // well, so both sides agree.
        server.credit(EMAIL, -20, 0);
        UserPrefs.getInstance().updateFromJson(new JSONObject("{\"account\": {\"credit_balance\": 0}}"));
        GameActivity game = startGames();
        game.playScratcher(false);
        // The failed purchase shows its toast asynchronously, so the test polls for it.
        waitFor(() -> game.getString(R.string.content_missing_toast_error).equals(ShadowToast.getTextOfLatestToast()));

        // With the camera granted, the upload button leads on to the capture flow, where the tips
        // come first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.playScratcher(true);
        ShadowLooper.idleMainLooper();
        View upload = current(game).getView().findViewById(R.id.upload_receipts_btm_frm_scratcher_btn);
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        assertEquals(CameraTipsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        server.credit(EMAIL, 5, 0);
        ScratcherApi.submitScratcherPurchase();
        // Buys a card straight through the API with the 5 tokens just credited; a ticket id above
        // 0 marks it bought.
        waitFor(() -> UserPrefs.getInstance().getCurrentScratchTicketId() > 0);
        game.playScratcher(true);
        ShadowLooper.idleMainLooper();
        View card = current(game).getView();
        // A card bought earlier offers resume instead of start.
        assertEquals(View.GONE, card.findViewById(R.id.start_scratcher_btn).getVisibility());
        card.findViewById(R.id.resume_scratcher_btn).performClick();
        RecyclerView grid = (RecyclerView) card.findViewById(R.id.scratcher_game_grid);
        // The resumed card loads its six pieces into the grid.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        // The 5 credited tokens went to that one card, leaving 0.
        assertEquals(0, UserPrefs.getInstance().getCreditBalance());
    }

    private GameActivity startGames() {
        controller = Robolectric.buildActivity(GameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Waits for the card's six pieces, touches each, and lets the flip to the waiting view run. */
    private static void scratchAll(View card) {
        RecyclerView grid = (RecyclerView) card.findViewById(R.id.scratcher_game_grid);
        // Each poll advances the looper 20 ms, so delayed work that lays out the grid can run
        // until all six pieces are attached.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return grid.getChildCount() == 6;
        });
        for (int i = 0; i < 6; i++) {
            grid.getChildAt(i).findViewById(R.id.game_item_icon_is)
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        // A second of looper time lets the flip to the waiting view run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static Fragment current(GameActivity game) {
        // Cards and the selection screen are swapped in this one container, so it holds the screen
        // the test is on.
        return game.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
