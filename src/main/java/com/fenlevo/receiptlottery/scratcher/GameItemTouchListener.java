package com.fenlevo.receiptlottery.scratcher;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

/**
 * Custom {@see View.OnTouchListener} that is responsible for revealing the game item.
 */
class GameItemTouchListener implements View.OnTouchListener {

    final ScratcherGameAdapter.GameItemViewHolder holder;

    GameItemTouchListener(ScratcherGameAdapter.GameItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on a down keeps the rest of the gesture coming here. Up, cancel and other
        // actions return false. reveal() removes this listener, so only the first matching event
        // reveals.
        boolean handled = false;
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_OUTSIDE:
                // A down, move or outside touch reveals the item, standing in for a scratch.
                holder.reveal();
                handled = true;
                break;
        }
        return handled;
    }
}
