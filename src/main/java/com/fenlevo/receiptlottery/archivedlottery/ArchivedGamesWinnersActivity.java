/*
 * Hosts a two-page ViewPager: page 0 is the past games list and page 1 is the winners list. When a
 * page is selected, the two indicator images switch, and the first time page 1 is shown an
 * analytics event is tagged once per activity instance. The info buttons jump between pages
 * through listener classes that read the package-visible pager field. ArchivedGamesFragment calls
 * openTickets to start ArchivedTicketsActivity for a chosen lottery id.
 */
package com.fenlevo.receiptlottery.archivedlottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenlevo.analytics.Analytics;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

public class ArchivedGamesWinnersActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragments;

    /**
     * Package-private so that GamesTabClickListener and WinnersTabClickListener can change the
     * current page.
     */
    ViewPager pager;

    private ImageView gamesIndicator;
    private ImageView winnersIndicator;

    /**
     * Set by tagWinnersVisited so the winners-visit event fires at most once for this activity
     * instance.
     */
    private boolean winnersTracked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archived_games_winners);
        setupToolbar();

        pager = (ViewPager) findViewById(R.id.games_view_pager);
        // The pages must exist before setAdapter, because GamesPagerAdapter reads the fragments
        // field for its count and items.
        fragments = createPages();
        pager.setAdapter(new GamesPagerAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(this);

        gamesIndicator = (ImageView) findViewById(R.id.games_indicator);
        winnersIndicator = (ImageView) findViewById(R.id.winners_indicator);

        findViewById(R.id.games_info).setOnClickListener(gamesInfoListener);
        findViewById(R.id.winners_info).setOnClickListener(winnersInfoListener);

        Localytics.tagEvent("PastDrawingsList.VISITED");
    }

    @Override
    protected String getScreenName() {
        return "ArchivedGamesWinnersActivity";
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Only indexes 0 and 1 exist, because createPages builds two pages; any other value
        // changes nothing.
        switch (i){
            case 0:
                gamesIndicator.setVisibility(View.VISIBLE);
                winnersIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                gamesIndicator.setVisibility(View.INVISIBLE);
                winnersIndicator.setVisibility(View.VISIBLE);
                tagWinnersVisited();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Serves the pages straight from the fragments list built in onCreate.
     */
    private class GamesPagerAdapter extends FragmentPagerAdapter {

        public GamesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    /**
     * Field initializers run before onCreate, so the listeners are built while pager is still
     * null. They read pager only on click, after onCreate has set it.
     */
    private final View.OnClickListener gamesInfoListener = new GamesTabClickListener(this);

    private final View.OnClickListener winnersInfoListener = new WinnersTabClickListener(this);

    /**
     * The list order fixes the page indexes: 0 is the games list and 1 is the winners list.
     * onPageSelected and both tab listeners depend on this order.
     */
    private List<Fragment> createPages() {
        List<Fragment> list = new ArrayList<>();

        list.add(new ArchivedGamesFragment());

        list.add(new ArchivedWinnersListFragment());

        return list;
    }

    /**
     * The "lottery_id" extra key must match the key ArchivedTicketsActivity reads.
     */
    public void openTickets(int lotteryId) {
        Intent intent = new Intent(this, ArchivedTicketsActivity.class);
        intent.putExtra("lottery_id", lotteryId);
        Analytics.tagPastDrawingDetailVisited("Past Drawings List");
        startActivity(intent);
    }

    private void tagWinnersVisited(){
        // The early return keeps repeat visits to page 1 from tagging the event again.
        if (winnersTracked) return;
        winnersTracked = true;
        Localytics.tagEvent("PastDrawingWinners.VISITED");
    }
}
