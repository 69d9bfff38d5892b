/*
 * Reports the outcome of a Facebook share with a toast. Success and error each show their own
 * message, errors are also logged, and a cancelled share shows nothing.
 */
package com.fenlevo.receiptlottery;

import com.fenlevo.AppLogger;

class ShareCallback implements com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> {
    final ShareActivity activity;

    ShareCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(com.facebook.share.Sharer.Result result) {
        activity.showToast(R.string.facebook_share_success);
    }

    @Override
    public void onCancel() {
        // no-op
    }

    @Override
    public void onError(com.facebook.FacebookException error) {
        AppLogger.logException(error);
        activity.showToast(R.string.facebook_share_error);
    }
}
