/*
 * Runs a three-page onboarding pager and keeps a row of indicator views and a next/done button in
 * step with the selected page. The indicator layout's child views match pages by index, and
 * onPageSelected marks the matching one and relabels the button. The time between onResume and
 * onPause is measured and reported to analytics each time the screen is left.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.analytics.Analytics;

public class WalkThroughActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    WalkThroughPagerAdapter pagerAdapter;

    private ViewGroup indicatorLayout;

    private TextView nextButton;

    /**
     * Set in onResume and read in onPause, so each reported duration covers one visible stretch of
     * the screen.
     */
    private long startTime = 0;

    private View.OnClickListener clickListener = new WalkThroughNextListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);

        indicatorLayout = (ViewGroup)findViewById(R.id.view_pager_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        nextButton = (TextView) findViewById(R.id.next);

        pagerAdapter = new WalkThroughPagerAdapter(getSupportFragmentManager());
        // The listener is attached before the adapter is set, and the initial page still has to be
        // marked by hand below.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        // ViewPager does not call onPageSelected for the starting page, so the first indicator is
        // selected here directly.
        indicatorLayout.getChildAt(0).setSelected(true);

        nextButton.setOnClickListener(clickListener);
    }

    @Override
    protected String getScreenName() {
        return "WalkThroughActivity";
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one child is selected, the one whose index matches the page. With three pages,
        // position 2 equals getCount() - 1 and gets the done label, while positions 0 and 1 get
        // next.
        for (int i=0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(position == i);
        }

        nextButton.setText((position == pagerAdapter.getCount() - 1) ? getString(R.string.done_caps) : getString(R.string.next));
    }

    public static class WalkThroughPagerAdapter extends FragmentPagerAdapter {

        public WalkThroughPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // FragmentPagerAdapter keeps fragments it has created, so this is called only for a
            // position with no existing fragment.
            return WalkThroughPageFragment.newInstance(index);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        startViewTimer();
    }

    @Override
    protected void onPause() {
        // The time is reported before the superclass pause, and covers the period since the most
        // recent onResume.
        tagViewTime();
        super.onPause();
    }

    private void startViewTimer() {
       this.startTime = System.currentTimeMillis();
    }

    private void tagViewTime() {
        long endTime = System.currentTimeMillis();
        long viewTime = endTime - this.startTime;
        Analytics.tagWalkThroughViewed(viewTime);
    }
}
