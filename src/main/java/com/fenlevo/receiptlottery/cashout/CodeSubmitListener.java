package com.fenlevo.receiptlottery.cashout;

import android.view.View;

/**
 * Hands the complete code to the host activity for validation.
 */
class CodeSubmitListener implements View.OnClickListener {

    final EnterCodeFragment fragment;

    CodeSubmitListener(EnterCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.submitCode(fragment.code);
    }
}
