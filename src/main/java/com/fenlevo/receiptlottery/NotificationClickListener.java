/*
 * Passes a click on the home screen's Sunday results notice to the host's onPastTickets callback.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class NotificationClickListener implements View.OnClickListener {
    final HomeScreen fragment;

    NotificationClickListener(HomeScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.callbacks.onPastTickets();
    }
}
