/*
 * Shows lottery and scratcher prize information on two pager pages, with a pair of tab views and
 * colored indicators. onCreate wires the views, reads the requested starting page and asks
 * PrizeApi for prizes. The result arrives as a PrizesEvent on the event bus, which this activity
 * receives only between onStart and onStop. A successful response builds both fragments from the
 * same JSON and only then installs the adapter, tab listeners and page listener; a failed one
 * shows a toast and leaves the pager empty.
 */
package com.fenlevo.receiptlottery.prizeinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.fenlevo.EventBus;
import com.fenlevo.api.PrizeApi;
import com.fenlevo.events.PrizesEvent;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.localytics.android.Localytics;

import org.json.JSONObject;

public class PrizeInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Package-private so the two tab click listeners can switch pages directly.
     */
    ViewPager pager;
    /**
     * Index 0 holds the lottery fragment and index 1 the scratcher fragment; both stay null until
     * showPrizes runs.
     */
    private Fragment[] pages;
    private View lottoTab, scratcherTab, lottoIndicator, scratcherIndicator;
    private int startingPosition;

    public PrizeInfoActivity() {
        pages = new Fragment[2];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_info);
        setupToolbar();
        pager = (ViewPager) findViewById(R.id.prize_view_pager);
        lottoTab = findViewById(R.id.lotto_tab);
        scratcherTab = findViewById(R.id.scratcher_tab);
        lottoIndicator = findViewById(R.id.lotto_indicator);
        scratcherIndicator = findViewById(R.id.scratcher_indicator);
        // Any value other than 1, including the default 0 when the extra is absent, opens on the
        // lottery page.
        startingPosition = getIntent().getIntExtra("starting_position", 0);

        // Set indicator color to match starting position.
        if (startingPosition == 1) {
            // Called directly because the page listener is not registered yet at this point, so
            // nothing else would move the highlight to the scratcher indicator.
            onPageSelected(1);
        }
        Localytics.tagScreen(getScreenName());
        PrizeApi.fetchPrizes(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.register(this);
    }

    @Override
    protected void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        return "PrizeInfoActivity";
    }

    @Subscribe
    public void onSuccessAPI(PrizesEvent event) {
        if (event.getResponse().isSuccess()) {
            showPrizes(event.getResponse().getData());
        } else {
            showToast(R.string.content_missing_toast_error);
        }
    }

    private void showPrizes(JSONObject data) {
        String json = data.toString();
        // Both fragments get the whole response string and each picks its own array out of it.
        pages[0] = LottoPrizesFragment.newInstance(json);
        pages[1] = ScratcherPrizesFragment.newInstance(json);
        setupPager();
    }

    private void setupPager() {
        pager.setAdapter(new PrizePagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(this);
        lottoTab.setOnClickListener(new LottoTabClickListener(this));
        scratcherTab.setOnClickListener(new ScratcherTabClickListener(this));
        // A fresh adapter starts on page 0, so a starting position of 1 needs this explicit move;
        // it runs after the listener is added.
        if (startingPosition == 1) {
            pager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swaps the highlight color between the two indicators; any position other than 0 or 1
        // leaves both unchanged.
        switch (position) {
            case 0:
                lottoIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.rl_blue));
                scratcherIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_background));
                break;

            case 1:
                scratcherIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.rl_blue));
                lottoIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_background));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class PrizePagerAdapter extends FragmentPagerAdapter {

        public PrizePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragments, so the count of 2 follows from the array size fixed
            // in the constructor.
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }

}
