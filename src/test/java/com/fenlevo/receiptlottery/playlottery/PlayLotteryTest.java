/*
 * Runs PlayLotteryActivity under Robolectric against a fresh stub server, through tutorial, number
 * grid, multiplier screen and purchased screen. Fragment swaps and purchases finish
 * asynchronously, so each step waits with waitFor or idles the main looper before reading the next
 * screen. The tests share the UserPrefs singleton: setUp clears it, and incrementing the tutorial
 * counter six times makes the activity open straight on PlayLotteryFragment. The helpers pick grid
 * cells by number, find the fragment in the container or by tag, and read the text of views and
 * the latest dialog.
 */
package com.fenlevo.receiptlottery.playlottery;

import static com.fenlevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.TestSupport;
import com.fenlevo.api.PlayLotteryApi;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.R;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Playing the lottery (PlayLotteryActivity) as a signed-in user with 20 tokens; a ticket costs 10. */
@RunWith(RobolectricTestRunner.class)
public class PlayLotteryTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // UserPrefs is a singleton that outlives each test: start from a clean user (tutorial counter 0).
        UserPrefs.getInstance().clearUser();
        TestSupport.signIn("lotto@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Tutorial, numbers and mega by hand, a multiplier, the purchase charged by the server. */
    @Test
    public void buyTicketByHandWithMultiplier() {
        PlayLotteryActivity a = start();
        // The counter is 0 after clearUser, so the activity opens on the tutorial first.
        waitFor(() -> current(a) instanceof LotteryTutorialFragment);
        current(a).getView().findViewById(R.id.start_btn).performClick();
        // Runs the posted fragment transaction so current(a) is the number grid before its views
        // are read.
        ShadowLooper.idleMainLooper();
        View v = current(a).getView();
        View next = v.findViewById(R.id.next_btn);

        // After six numbers the title asks for the mega, and next stays without a listener until
        // the mega is chosen.
        for (int n : new int[] {3, 7, 12, 19, 28, 41}) {
            pick(v, n);
        }
        assertEquals(a.getString(R.string.select_mega_number), text(v, R.id.title));
        assertFalse(next.hasOnClickListeners());
        pick(v, 45);
        assertEquals(45, a.getTicketSelection().getSecondary());
        assertEquals(a.getString(R.string.select_multiplier_lower), text(v, R.id.title));
        assertTrue(next.hasOnClickListeners());
        // Tapping a chosen number again removes it: with 7 gone only five numbers remain, so the
        // title goes back to asking for six.
        pick(v, 7);
        assertEquals(a.getString(R.string.select_six_numbers), text(v, R.id.title));
        // 9 fills the free sixth slot; the mega 45 is kept, not replaced.
        pick(v, 9);
        assertEquals(45, a.getTicketSelection().getSecondary());
        next.performClick();
        ShadowLooper.idleMainLooper();

        View m = current(a).getView();
        assertEquals("You have 20 tokens", text(m, R.id.your_tokens));
        assertEquals("Buy ticket: 10 tokens", text(m, R.id.buy_ticket_btn));
        // Four times the 10-token ticket costs more than the 20 tokens held, so a dialog refuses
        // the multiplier.
        m.findViewById(R.id.four_x_container).performClick();
        assertEquals(a.getString(R.string.multiplier_insufficient_funds), dialogMessage());
        m.findViewById(R.id.two_x_container).performClick();
        // 2X raises the price from 10 to 15 tokens.
        assertEquals("Buy ticket: 15 tokens", text(m, R.id.buy_ticket_btn));
        m.findViewById(R.id.buy_ticket_btn).performClick();

        // The purchase goes through the server, so the purchased screen shows up later.
        waitFor(() -> current(a) instanceof TicketPurchasedFragment);
        View p = current(a).getView();
        // The mega goes last, whatever the order it was picked in.
        int[] balls = {R.id.ball_one, R.id.ball_two, R.id.ball_three, R.id.ball_four, R.id.ball_five, R.id.ball_six, R.id.ball_seven};
        // The five kept numbers stay in pick order, and 9 follows them because it was picked after
        // 41.
        String[] expected = {"3", "12", "19", "28", "41", "9", "45"};
        for (int i = 0; i < 7; i++) {
            assertEquals(expected[i], text(p, balls[i]));
        }
        assertEquals("2X", text(p, R.id.multiplier));
        // 20 tokens minus 15 leaves 5.
        assertEquals("5", text(p, R.id.credits_value));
        p.findViewById(R.id.go_home_btn).performClick();
        assertTrue(a.isFinishing());
        // Going home finishes without setting a result, so the caller sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // Five tokens left: the tutorial's start button only says so.
        PlayLotteryActivity again = start();
        waitFor(() -> current(again) instanceof LotteryTutorialFragment);
        current(again).getView().findViewById(R.id.start_btn).performClick();
        assertEquals(a.getString(R.string.out_of_tokens), ShadowToast.getTextOfLatestToast());
    }

    /** The active tickets and how-to menu, quick pick, and play again without tokens (RESULT_OK). */
    @Test
    public void quickPickActiveTicketsAndPlayAgain() {
        // A seven-number ticket with mega 7, bought straight through the API, so one active ticket
        // exists and 10 of the 20 tokens are spent.
        TicketSelection earlier = new TicketSelection();
        for (int n : new int[] {1, 2, 3, 4, 5, 6, 7}) {
            earlier.select(Integer.toString(n));
        }
        earlier.setSecondary(7);
        PlayLotteryApi.submitLotteryPurchase(RuntimeEnvironment.getApplication(), earlier);
        waitFor(() -> UserPrefs.getInstance().getCreditBalance() == 10);
        // Six tutorial views skip the tutorial, so the activity opens on the grid.
        for (int i = 0; i < 6; i++) {
            UserPrefs.getInstance().incrementLotteryTutorialCounter();
        }

        PlayLotteryActivity a = start();
        waitFor(() -> current(a) instanceof PlayLotteryFragment);
        shadowOf(a).clickMenuItem(R.id.action_active_tickets);
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) tagged(a, "active_tickets_fragment").getView().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("7", text(list.getAdapter().getView(0, null, list), R.id.ball_seven));
        shadowOf(a).clickMenuItem(R.id.action_how_to);
        ShadowLooper.idleMainLooper();
        // The how-to page replaces the active tickets list rather than stacking on it, and its
        // start button is hidden.
        assertNull(tagged(a, "active_tickets_fragment"));
        assertEquals(View.GONE, tagged(a, "how_to_fragment").getView().findViewById(R.id.start_btn).getVisibility());
        // Back leaves the how-to page and returns to the grid.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();

        View v = current(a).getView();
        v.findViewById(R.id.random_pick_btn).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ui_overlay).getVisibility());
        assertEquals(a.getString(R.string.selecting_random_numbers), text(v, R.id.random_pick_btn));
        // The overlay and the button text stay until 1500 ms of looper time have passed.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, v.findViewById(R.id.ui_overlay).getVisibility());
        assertEquals(a.getString(R.string.quick_pick), text(v, R.id.random_pick_btn));
        TicketSelection ticket = a.getTicketSelection();
        assertEquals(7, ticket.size());
        // Quick pick fills all seven slots and uses the seventh number as the mega.
        assertEquals(ticket.getSelected(6), ticket.getSecondary());
        v.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        current(a).getView().findViewById(R.id.buy_ticket_btn).performClick();

        waitFor(() -> current(a) instanceof TicketPurchasedFragment);
        // Bought at the plain price of 10, leaving 10 minus 10 = 0.
        assertEquals("0", text(current(a).getView(), R.id.credits_value));
        current(a).getView().findViewById(R.id.play_again_btn).performClick();
        assertTrue(a.isFinishing());
        // Play again finishes with RESULT_OK, unlike go home.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Below the ticket price no multiplier can be chosen, and buying closes with RESULT_OK. */
    @Test
    public void tooFewTokensAtTheMultiplier() throws Exception {
        // Five tokens, less than the 10-token ticket price.
        UserPrefs.getInstance().updateFromJson(new JSONObject("{\"account\": {\"credit_balance\": 5}}"));
        for (int i = 0; i < 6; i++) {
            UserPrefs.getInstance().incrementLotteryTutorialCounter();
        }
        PlayLotteryActivity a = start();
        waitFor(() -> current(a) instanceof PlayLotteryFragment);
        View v = current(a).getView();
        // Seven taps, 43 to 49, fill the six numbers and the mega so next can be clicked.
        for (int n = 43; n <= 49; n++) {
            pick(v, n);
        }
        v.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        View m = current(a).getView();
        // With too little for even the plain ticket, the dialog names the ticket, not the
        // multiplier.
        m.findViewById(R.id.two_x_container).performClick();
        assertEquals(a.getString(R.string.ticket_insufficient_funds), dialogMessage());
        // Buying without enough tokens closes the activity with RESULT_OK instead of showing the
        // purchased screen.
        m.findViewById(R.id.buy_ticket_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Quick pick draws seven different numbers from the whole grid, 1 to 49. */
    @Test
    public void quickPickCoversOneToFortyNine() {
        PlayLotteryActivity a = start();
        waitFor(() -> current(a) != null);
        PlayLotteryFragment f = PlayLotteryFragment.newInstance();
        // The fragment is swapped in directly, so the test does not depend on the tutorial
        // counter.
        a.replaceFragment(f);
        ShadowLooper.idleMainLooper();
        Set<Integer> seen = new HashSet<>();
        // Each draw is checked for seven distinct values in 1 to 49; the union must reach all 49
        // so both ends of the range come up. A given number is missed by all 300 draws with chance
        // about (42/49)^300, near e^-46.
        for (int i = 0; i < 300; i++) {
            // Cleared so each round draws into an empty draft.
            f.ticketDraft.clear();
            f.pickRandomNumbers();
            f.showPickedNumbers();
            Set<Integer> one = new HashSet<>();
            for (int j = 0; j < 7; j++) {
                int n = f.ticketDraft.getSelected(j);
                assertTrue(n >= 1 && n <= 49);
                one.add(n);
            }
            assertEquals(7, one.size());
            seen.addAll(one);
        }
        assertEquals(49, seen.size());
    }

    private static PlayLotteryActivity start() {
        // setup() takes the activity through create, start and resume, so its first fragment is
        // already requested.
        return Robolectric.buildActivity(PlayLotteryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayLotteryActivity.class)).setup().get();
    }

    private static void pick(View lotteryView, int number) {
        GridView grid = (GridView) lotteryView.findViewById(R.id.gridview);
        // Grid positions are zero-based: number 1 is position 0 and number 49 is position 48.
        grid.performItemClick(grid.getAdapter().getView(number - 1, null, grid), number - 1, number - 1);
    }

    private static Fragment current(PlayLotteryActivity a) {
        // The fragment now shown in the container, or null before the first transaction runs.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Fragment tagged(PlayLotteryActivity a, String tag) {
        // Null when no fragment with that tag is attached.
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String dialogMessage() {
        // Reads the message view of the newest dialog, whatever the dialog's class.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
