/*
 * On a tap, calls AccountApi.sendEmailVerification with no arguments; nothing in this class shows
 * a result to the user.
 */
package com.fenlevo.receiptlottery.cashout;

import android.view.View;

import com.fenlevo.api.AccountApi;

class VerifyEmailAccountClickListener implements View.OnClickListener {

    final VerifyEmailActivity activity;

    VerifyEmailAccountClickListener(VerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountApi.sendEmailVerification();
    }

}
