/*
 * The activity shows the stored account email and hands the two buttons to their click listeners.
 * It listens on the bus only while resumed, so a VerificationEmailEvent posted while it is paused
 * gives no toast.
 */
package com.fenlevo.receiptlottery.cashout;

import android.os.Bundle;
import android.widget.TextView;

import com.fenlevo.EventBus;
import com.fenlevo.events.VerificationEmailEvent;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.squareup.otto.Subscribe;

/**
 * Email verification: shows the account email, sends the verification email again, or opens the
 * change-email page. The cash-out screen rereads the verified state when it resumes.
 */
public class VerifyEmailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        setupToolbar();

        ((TextView) findViewById(R.id.email)).setText(UserPrefs.getInstance().getEmail());
        findViewById(R.id.send_verification).setOnClickListener(new VerifyEmailAccountClickListener(this));
        findViewById(R.id.change_email).setOnClickListener(new VerifyEmailChangeClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration follows the resume/pause pair, unlike the fragments that register across
        // create and destroy.
        EventBus.register(this);
    }

    @Override
    protected void onPause() {
        EventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected String getScreenName() {
        return "VerifyEmailActivity";
    }

    @Subscribe
    public void onVerificationSent(VerificationEmailEvent event) {
        // Any VerificationEmailEvent received while resumed shows this toast; the event's contents
        // are not read.
        showToast(R.string.verify_email_sent);
    }
}
