/*
 * Forwards each touch on the image area both to the view itself and to the activity's pinch-zoom
 * detector, and returns the detector's result.
 */
package com.fenlevo.receiptlottery.receipts;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
    final ReceiptImageActivity activity;

    ImageTouchListener(ReceiptImageActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.onTouchEvent(motionEvent);
        // Let ScaleGestureDetector inspect all events.
        return activity.scaleDetector.onTouchEvent(motionEvent);
    }
}
