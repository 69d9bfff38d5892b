/*
 * On a tap, passes the email field's current text to the host CashoutActivity's submitCashout,
 * with no validation in this class.
 */
package com.fenlevo.receiptlottery.cashout;

import android.view.View;

class PaypalSubmitClickListener implements View.OnClickListener {

    final CashoutPaypalFragment fragment;

    PaypalSubmitClickListener(CashoutPaypalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((CashoutActivity)fragment.getActivity()).submitCashout(fragment.emailField.getText().toString());
    }
}
