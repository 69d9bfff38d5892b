package com.fenlevo.receiptlottery.scratcher;

import android.view.View;

class UploadReceiptsClickListener implements View.OnClickListener {

    final ScratcherTicketFragment fragment;

    UploadReceiptsClickListener(ScratcherTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Uses the host's GameSelectionListener, which is set only while the fragment is started.
        fragment.listener.uploadReceipts();
    }
}
