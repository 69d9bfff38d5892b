/*
 * Closes the scratcher first-use info activity when the view this listener is set on is clicked.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class FirstUseInfoDismissListener implements View.OnClickListener {
    final GameScratcherFirstUseInfoActivity activity;

    FirstUseInfoDismissListener(GameScratcherFirstUseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
