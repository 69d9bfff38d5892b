package com.fenlevo.receiptlottery.receipts;

import android.view.View;

class ReportErrorClickListener2 implements View.OnClickListener {

    final ValidReceiptFragment fragment;

    ReportErrorClickListener2(ValidReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, because the fragment's listener is only assigned in onAttach.
        fragment.reportErrorListener.openQuickTrip();
    }
}
