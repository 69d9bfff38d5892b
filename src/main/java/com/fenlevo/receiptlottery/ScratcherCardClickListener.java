/*
 * Starts the scratcher through the fragment's host listener, passing true; that listener is set
 * only while the fragment is started.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class ScratcherCardClickListener implements View.OnClickListener {
    final GameSelectionFragment fragment;

    ScratcherCardClickListener(GameSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.playScratcher(true);
    }
}
