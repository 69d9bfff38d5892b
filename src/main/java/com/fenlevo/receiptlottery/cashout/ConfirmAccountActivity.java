package com.fenlevo.receiptlottery.cashout;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.fenlevo.EventBus;
import com.fenlevo.api.AccountApi;
import com.fenlevo.events.BaseErrorEvent;
import com.fenlevo.events.CodeValidatedEvent;
import com.fenlevo.events.CodeValidateErrorEvent;
import com.fenlevo.events.CodeSentEvent;
import com.fenlevo.events.CodeSendErrorEvent;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.utils.FormatUtils;
import com.squareup.otto.Subscribe;

/**
 * Phone verification: the number is sent, the code from the SMS is typed in EnterCodeFragment and
 * validated, then ValidationSuccessFragment closes the screen with RESULT_OK.
 */
public class ConfirmAccountActivity extends BaseActivity implements PhoneVerificationListener {

    private EditText phoneField;
    private View phoneForm;

    /**
     * The digits of the number sent, and the reference id the send reply gave for its code.
     */
    private String phoneNumber;
    private String referenceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_account);
        setupToolbar();

        phoneForm = findViewById(R.id.phone_form);
        phoneField = (EditText) findViewById(R.id.phone_number);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    protected void onPause() {
        EventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected String getScreenName() {
        return "ConfirmAccountActivity";
    }

    /**
     * The send button of the number form (layout onClick).
     */
    public void sendPhoneNumber(View view) {
        phoneNumber = phoneField.getText().toString().replaceAll("[^0-9]", "");
        AccountApi.sendPhoneVerification(this, phoneNumber);
    }

    public String getFormattedNumber() {
        return FormatUtils.formatPhoneNumber(phoneNumber);
    }

    @Subscribe
    public void onCodeSent(CodeSentEvent event) {
        referenceId = event.getResponse().getBody().optString("verification_code_reference_id");
        phoneForm.setVisibility(View.GONE);
        replaceFragment(EnterCodeFragment.newInstance());
    }

    @Override
    public void submitCode(String code) {
        AccountApi.validatePhoneVerification(this, phoneNumber, code, referenceId);
    }

    @Subscribe
    public void onCodeValidated(CodeValidatedEvent event) {
        replaceFragment(ValidationSuccessFragment.newInstance());
    }

    @Subscribe
    public void onSendError(CodeSendErrorEvent event) {
        showError(event);
    }

    @Subscribe
    public void onValidateError(CodeValidateErrorEvent event) {
        showError(event);
    }

    private void showError(BaseErrorEvent event) {
        new AlertDialog.Builder(this)
                .setMessage(event.getMessage())
                .setPositiveButton(R.string.ok, new ConfirmAccountClickListener(this))
                .show();
    }

    /**
     * Verification is finished: the cash-out screen reloads its state when it resumes.
     */
    @Override
    public void finishVerification() {
        setResult(RESULT_OK);
        finish();
    }
}
