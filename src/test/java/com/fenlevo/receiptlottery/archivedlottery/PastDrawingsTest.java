/*
 * Checks the past-drawings screens end to end. The test signs in and predicts the next draw from
 * the StubServer's seed. It buys one ticket that matches five numbers and the mega, and forces the
 * draw. It then walks from the archived games list to that drawing's tickets, on to the payouts
 * table, and back to the winners tab. Fragment lists are found by fragment class, and their rows
 * are built straight from each adapter.
 */
package com.fenlevo.receiptlottery.archivedlottery;

import static com.fenlevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.TestSupport;
import com.fenlevo.api.PlayLotteryApi;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.LotteryPayoutActivity;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.playlottery.TicketSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Past drawings: my drawings with winnings, one drawing's tickets, the winners tab and the payouts. */
@RunWith(RobolectricTestRunner.class)
public class PastDrawingsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        UserPrefs.getInstance().clearUser();
        TestSupport.signIn("past@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void drawingTicketsWinnersAndPayouts() {
        // The stand-in draws by shuffling 1..49 with its seeded random: six sorted numbers, then the mega.
        List<Integer> balls = new ArrayList<>();
        for (int i = 1; i <= 49; i++) {
            balls.add(i);
        }
        // Seeding both sides with 3 makes the local shuffle repeat the draw the server will make.
        server.seed(3);
        Collections.shuffle(balls, new Random(3));
        List<Integer> main = new ArrayList<>(balls.subList(0, 6));
        Collections.sort(main);
        // Index 6 is the mega. Index 7 differs from all seven drawn balls, because the shuffle
        // holds 49 distinct values, so it cannot match.
        int mega = balls.get(6);
        int miss = balls.get(7);
        // Five numbers and the mega match: "5 + Mega", $10, paid as 1000 coins.
        TicketSelection ticket = new TicketSelection();
        // select gets seven values: five drawn numbers, the undrawn miss and the mega.
        // setSecondary then marks the mega as the secondary pick.
        for (int n : new int[] {main.get(0), main.get(1), main.get(2), main.get(3), main.get(4), miss, mega}) {
            ticket.select(Integer.toString(n));
        }
        ticket.setSecondary(mega);
        PlayLotteryApi.submitLotteryPurchase(RuntimeEnvironment.getApplication(), ticket);
        // The purchase goes through the server, so the test polls until the new balance shows
        // before forcing the draw.
        waitFor(() -> UserPrefs.getInstance().getCreditBalance() == 10);
        server.drawNow();

        ArchivedGamesWinnersActivity a = Robolectric.buildActivity(ArchivedGamesWinnersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArchivedGamesWinnersActivity.class)).setup().get();
        // list finds the fragment by its class among those attached to the activity.
        ListView games = list(a, ArchivedGamesFragment.class);
        waitFor(() -> games.getAdapter() != null);
        View row = games.getAdapter().getView(0, null, games);
        assertEquals("You won 1000 coins", text(row, R.id.winnings));
        assertEquals("1 tickets", text(row, R.id.num_tickets));

        // The click starts the tickets activity, and its intent is kept so its lottery_id can be
        // compared with the payouts intent.
        games.performItemClick(row, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        ArchivedTicketsActivity t = Robolectric.buildActivity(ArchivedTicketsActivity.class, next).setup().get();
        ListView tickets = list(t, ArchivedTicketsFragment.class);
        waitFor(() -> tickets.getAdapter() != null);
        assertTrue(t.getSupportActionBar().getTitle().toString().startsWith("Drawing of "));
        // The root view reaches the drawing header outside the list, where the balls and totals
        // sit.
        View drawing = tickets.getRootView();
        assertEquals(Integer.toString(main.get(0)), text(drawing, R.id.ball_one));
        assertEquals(Integer.toString(mega), text(drawing, R.id.ball_seven));
        assertEquals("1000", text(drawing, R.id.coin_winnings));
        assertEquals("1", text(drawing, R.id.ticket_count));
        assertEquals(View.GONE, drawing.findViewById(R.id.tickets_processing).getVisibility());
        View mine = tickets.getAdapter().getView(0, null, tickets);
        // A bold typeface marks a matched number; the test expects the first ball bold and the
        // sixth plain.
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) mine.findViewById(R.id.ball_one)).getTypeface());
        assertEquals(Typeface.DEFAULT, ((TextView) mine.findViewById(R.id.ball_six)).getTypeface());
        assertEquals("Won: $10", text(mine, R.id.amt_won));
        assertEquals("Multiplier\nNone", text(mine, R.id.multiplier));

        t.findViewById(R.id.info_btn).performClick();
        Intent payoutsIntent = shadowOf(t).getNextStartedActivity();
        // The key is lottery_id on the way in and lottery_drawing_id on the way out. The defaults
        // -1 and -2 differ, so two missing extras cannot compare equal.
        assertEquals(next.getIntExtra("lottery_id", -1), payoutsIntent.getIntExtra("lottery_drawing_id", -2));
        LotteryPayoutActivity payouts = Robolectric.buildActivity(LotteryPayoutActivity.class, payoutsIntent).setup().get();
        ViewGroup matches = (ViewGroup) payouts.findViewById(R.id.matches_column);
        // The rows load from the server; 11 children means the whole table is there.
        waitFor(() -> matches.getChildCount() == 11);
        assertEquals("11 ways to win", text(payouts.getWindow().getDecorView(), R.id.header_text));
        // The three columns are parallel, so index 2 is the "5 + Mega" row in each of them.
        assertEquals("5 + Mega", ((TextView) matches.getChildAt(2)).getText().toString());
        assertEquals("$10", ((TextView) ((ViewGroup) payouts.findViewById(R.id.prizes_column)).getChildAt(2)).getText().toString());
        assertEquals("1", ((TextView) ((ViewGroup) payouts.findViewById(R.id.winners_column)).getChildAt(2)).getText().toString());

        // The winners button moves the pager to page 1 and shows its indicator.
        a.findViewById(R.id.winners_info).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.games_view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.winners_indicator).getVisibility());
        ListView winners = list(a, ArchivedWinnersListFragment.class);
        waitFor(() -> winners.getAdapter() != null);
        View winner = winners.getAdapter().getView(0, null, winners);
        assertEquals("Test U.", text(winner, R.id.name));
        assertEquals("5 + Mega", text(winner, R.id.matches));
        assertEquals("$10", text(winner, R.id.prize));
    }

    private static ListView list(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.list);
            }
        }
        // Thrown when no attached fragment has the requested class, so the test fails with a
        // message.
        throw new AssertionError(type + " not shown");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
