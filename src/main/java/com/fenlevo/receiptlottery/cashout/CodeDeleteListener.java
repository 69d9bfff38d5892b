package com.fenlevo.receiptlottery.cashout;

import android.view.View;

import com.fenlevo.utils.FormatUtils;

/**
 * Drops the last digit of the code. An incomplete code can't be submitted.
 */
class CodeDeleteListener implements View.OnClickListener {

    final EnterCodeFragment fragment;

    CodeDeleteListener(EnterCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.code = FormatUtils.removeLastChar(fragment.code);
        fragment.codeText.setText(fragment.code);

        fragment.enterButton.setOnClickListener(null);
        fragment.enterButton.setEnabled(false);
    }
}
