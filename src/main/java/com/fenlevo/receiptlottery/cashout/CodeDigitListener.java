package com.fenlevo.receiptlottery.cashout;

import android.view.View;
import android.widget.TextView;

/**
 * Shared by the ten keypad keys: appends the clicked key's digit (its text) to the code. Once the
 * code is complete the enter button gets its submit listener.
 */
class CodeDigitListener implements View.OnClickListener {

    static final int CODE_LENGTH = 4;

    final EnterCodeFragment fragment;

    CodeDigitListener(EnterCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.code.length() >= CODE_LENGTH) {
            return;
        }

        fragment.code += ((TextView) v).getText().toString();
        fragment.codeText.setText(fragment.code);

        if (fragment.code.length() == CODE_LENGTH) {
            fragment.enterButton.setEnabled(true);
            fragment.enterButton.setOnClickListener(fragment.submitListener);
        }
    }
}
