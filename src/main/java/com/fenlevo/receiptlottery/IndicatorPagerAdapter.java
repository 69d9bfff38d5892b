/*
 * Serves a fixed array of fragments to a ViewPager and keeps a row of dot images in step with the
 * selected page. The constructor rebuilds the dot layout with one dot per fragment, the first
 * white and the rest gray. The row is hidden when there are fewer than two pages. When the adapter
 * is also added as the pager's page-change listener, onPageSelected repaints the dots so only the
 * selected one is white.
 */
package com.fenlevo.receiptlottery;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlevo.AppLogger;
import com.fenlevo.utils.AndroidUtils;

/**
 * Pager adapter that shows a dot indicator for each page.
 */
public class IndicatorPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private final Context context;
    private final Fragment[] fragments;
    private final ImageView[] indicators;

    public IndicatorPagerAdapter(Context context,
                                 Fragment[] fragments,
                                 LinearLayout dotLayout,
                                 FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
        this.indicators = new ImageView[fragments.length];
        // Clearing first stops dots from an earlier adapter from piling up when the same layout is
        // reused.
        dotLayout.removeAllViews();
        // A single page, or none, gets no indicator row.
        dotLayout.setVisibility(this.fragments.length > 1 ? View.VISIBLE : View.GONE);
        try {
            for (int i = 0; i < this.fragments.length; i++) {
                ImageView dot = new ImageView(this.context);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dot.setImageResource(i == 0 ? R.drawable.white_indicator_small : R.drawable.gray_indicator_small);
                // Each dot gets 3 dp of margin on its left and right, converted to pixels for this
                // screen's density.
                dotParams.setMargins(AndroidUtils.dpToPx(this.context, 3), 0, AndroidUtils.dpToPx(this.context, 3), 0);
                dot.setLayoutParams(dotParams);
                indicators[i] = dot;
                dotLayout.addView(dot);
            }
        } catch (RuntimeException e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < fragments.length; i++) {
            // For example, selecting position 2 of 3 pages paints dots 0 and 1 gray and dot 2
            // white.
            indicators[i].setImageResource(i == position ?
                    R.drawable.white_indicator_small : R.drawable.gray_indicator_small);
        }
    }
}
