package com.fenlevo.receiptlottery;

import com.fenlevo.AppLogger;

class ShareCallback implements com.facebook.o<com.facebook.share.a_2.a_3> {
    final ShareActivity activity;

    ShareCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.facebook.share.a_2.a_3 result) {
        activity.showToast(R.string.facebook_share_success);
    }

    /**
     * Cancellation shows no toast, unlike success and error.
     */
    @Override
    public void a() {
        // no-op
    }

    @Override
    public void a(com.facebook.q error) {
        // Errors are logged as exceptions before the user sees the failure toast.
        AppLogger.logException(error);
        activity.showToast(R.string.facebook_share_error);
    }
}
