/*
 * Opens PrizeInfoActivity against a stub server and checks its two ViewPager tabs, lottery and
 * scratch card, filled from the server's prize tables. The lottery page appears asynchronously, so
 * the test waits for its fragment and view before reading the header, the coins-per-dollar value
 * and the matches and prizes columns. Clicking the scratcher tab should move the pager to page 1
 * and swap the colours of the two tab indicators. page searches the fragment manager for the first
 * attached fragment of a given class.
 */
package com.fenlevo.receiptlottery.prizeinfo;

import static com.fenlevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.TestSupport;
import com.fenlevo.receiptlottery.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Prize info (PrizeInfoActivity): the lottery and scratch card tabs with the server's prize tables. */
@RunWith(RobolectricTestRunner.class)
public class PrizeInfoTest {

    /**
     * Started in setUp and stopped in tearDown, one per test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn("prizes@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lotteryAndScratcherTabs() {
        PrizeInfoActivity a = Robolectric.buildActivity(PrizeInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrizeInfoActivity.class)).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.prize_view_pager);
        // Both the fragment and its view are awaited, because the fragment can exist before its
        // layout is built.
        waitFor(() -> page(a, LottoPrizesFragment.class) != null && page(a, LottoPrizesFragment.class).getView() != null);

        View lotto = page(a, LottoPrizesFragment.class).getView();
        assertEquals("11 ways to win", text(lotto, R.id.lotto_header));
        assertEquals("100", text(lotto, R.id.coins_per_dollar));
        ViewGroup matches = (ViewGroup) lotto.findViewById(R.id.lotto_matches_column);
        ViewGroup prizes = (ViewGroup) lotto.findViewById(R.id.lotto_prizes_column);
        // One row per way to win, matching the header's 11; row 0 is the top prize.
        assertEquals(11, matches.getChildCount());
        assertEquals("6 + Mega", ((TextView) matches.getChildAt(0)).getText().toString());
        assertEquals("$1,000", ((TextView) prizes.getChildAt(0)).getText().toString());
        // "5" pays 500 coins: a number with the coin icon instead of a dollar sign.
        assertEquals("500", ((TextView) prizes.getChildAt(3)).getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, where the coin icon sits.
        assertTrue(((TextView) prizes.getChildAt(3)).getCompoundDrawables()[0] != null);

        // The tab click moves the pager to page 1, marks the scratcher indicator blue and puts the
        // lottery indicator back to the toolbar colour.
        a.findViewById(R.id.scratcher_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(ContextCompat.getColor(a, R.color.rl_blue),
                ((ColorDrawable) a.findViewById(R.id.scratcher_indicator).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(a, R.color.toolbar_background),
                ((ColorDrawable) a.findViewById(R.id.lotto_indicator).getBackground()).getColor());
        View scratcher = page(a, ScratcherPrizesFragment.class).getView();
        assertEquals(10, ((ViewGroup) scratcher.findViewById(R.id.scratcher_matches_column)).getChildCount());
        TextView bills = (TextView) ((ViewGroup) scratcher.findViewById(R.id.scratcher_prizes_column)).getChildAt(0);
        assertEquals("500", bills.getText().toString());
        // Index 2 is the right drawable, so here the icon follows the number.
        assertTrue(bills.getCompoundDrawables()[2] != null);
    }

    private static Fragment page(PrizeInfoActivity a, Class<?> type) {
        // The pager's pages are attached to the activity's fragment manager, so they are found
        // among its fragments.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
