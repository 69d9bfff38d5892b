/*
 * Opens the relative path "mobile/changeemail" in a WebViewActivity launched from
 * VerifyEmailActivity, with the app name as the third argument to createIntent.
 */
package com.fenlevo.receiptlottery.cashout;

import android.content.Intent;
import android.view.View;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.WebViewActivity;

class VerifyEmailChangeClickListener implements View.OnClickListener {

    final VerifyEmailActivity activity;

    VerifyEmailChangeClickListener(VerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = WebViewActivity.createIntent(
                activity, "mobile/changeemail",
                activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

}
