/*
 * Moves the walkthrough pager forward one page per tap, and finishes the walkthrough screen when
 * tapped on the last page.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class WalkThroughNextListener implements View.OnClickListener {

    final WalkThroughActivity activity;

    WalkThroughNextListener(WalkThroughActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int current = activity.viewPager.getCurrentItem();
        // With 3 pages, taps on pages 0 and 1 advance, and a tap on page 2 finishes.
        if (current < activity.pagerAdapter.getCount() - 1) {
            // move the user to the next screen
            activity.viewPager.setCurrentItem(current + 1);
        } else {
            activity.finish();
        }
    }
}
