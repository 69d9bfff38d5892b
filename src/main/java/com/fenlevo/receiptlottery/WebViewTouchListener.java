package com.fenlevo.receiptlottery;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the web view focus when it is touched, so fields in the page get the keyboard. The touch
 * itself is left to the web view.
 */
class WebViewTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
        }
        return false;
    }
}
