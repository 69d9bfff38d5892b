/*
 * Forwards a click on the report button to the fragment's ReportErrorListener, read at click time
 * so the one set in onAttach is used.
 */
package com.fenlevo.receiptlottery.receipts;

import android.view.View;

class ValidReportErrorClickListener implements View.OnClickListener {

    final ValidReceiptFragment fragment;

    ValidReportErrorClickListener(ValidReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reportErrorListener.openErrorReport();
    }
}
