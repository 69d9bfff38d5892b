package com.fenlevo.receiptlottery.receipts;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ScaleGestureDetector;

class ImageScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final ReceiptImageActivity activity;

    ImageScaleListener(ReceiptImageActivity activity) {
        this.activity = activity;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        // do nothing
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onScale(ScaleGestureDetector detector) {
        // Each step is damped to a quarter and then clamped to 1–2.5. From scale 1, a factor of
        // 1.4 gives 1 × ((1.4 − 1) / 4 + 1) = 1.1.
        activity.scale = activity.scale * ((detector.getScaleFactor() - 1) / 4 + 1);
        activity.scale = Math.max(1f, Math.min(2.5f, activity.scale));
        activity.imageContainer.setScaleX(activity.scale);
        activity.imageContainer.setScaleY(activity.scale);
        // Returning true makes the detector measure the next factor from this event, so each factor
        // is one step.
        return true;
    }
}
