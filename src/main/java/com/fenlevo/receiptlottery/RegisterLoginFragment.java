/*
 * One form serves both sign-up and login, chosen by the "is_login" argument. onCreateView binds
 * the fields, wires the listener objects that the final fields build when the fragment is
 * constructed, and prefills the email from device accounts. It then switches to login mode when
 * asked. The next button, and Done in the password or referral field, all call submit, which
 * validates input and calls the host's RegisterLoginListener. The host activity must implement
 * that interface, or onAttach throws.
 */
package com.fenlevo.receiptlottery;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevo.utils.KeyboardUtils;
import com.localytics.android.Localytics;

import java.util.regex.Pattern;

public class RegisterLoginFragment extends TrackedFragment {

    /**
     * Assigned in onAttach and read by the separate listener classes.
     */
    RegisterLoginListener listener;

    /**
     * Stays false until onCreateView reads the argument; submit, focusEmptyField and trackScreen
     * all branch on it.
     */
    private boolean isLogin = false;

    private RelativeLayout referralContainer;
    private TextView forgotPasswordView;
    /**
     * Package-visible so that ForgotPasswordClickListener can read it.
     */
    EditText emailField;
    private EditText passwordField;

    private EditText firstNameField;
    private EditText lastNameField;

    private EditText referralCodeField;
    private Button nextButton;

    public static Fragment newInstance(boolean isLogin) {
        Fragment fragment = new RegisterLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_login", isLogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (RegisterLoginListener) activity;
        } catch (ClassCastException e) {
            // The rethrown exception's message starts with the activity's toString.
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootLayout = inflater.inflate(R.layout.fragment_register_login, container, false);

        referralContainer = (RelativeLayout) rootLayout.findViewById(R.id.referral_code_container);
        forgotPasswordView = (TextView) rootLayout.findViewById(R.id.forgot_password);
        emailField = (EditText) rootLayout.findViewById(R.id.email);
        passwordField = (EditText) rootLayout.findViewById(R.id.password);
        firstNameField = (EditText) rootLayout.findViewById(R.id.first_name);
        lastNameField = (EditText) rootLayout.findViewById(R.id.last_name);
        referralCodeField = (EditText) rootLayout.findViewById(R.id.referral_code);
        nextButton = (Button) rootLayout.findViewById(R.id.next);

        nextButton.setOnClickListener(submitListener);
        forgotPasswordView.setOnClickListener(forgotPasswordListener);
        passwordField.setOnEditorActionListener(passwordEditorListener);
        referralCodeField.setOnEditorActionListener(referralEditorListener);

        rootLayout.findViewById(R.id.cancel).setOnClickListener(cancelListener);

        // Runs before onResume, so a prefilled email makes focusEmptyField skip to the next field.
        prefillEmail();

        isLogin = getArguments().getBoolean("is_login");
        if (isLogin) {
            showLoginMode();
        }

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        focusEmptyField();
    }

    @Override
    protected String getScreenName() {
        return "RegisterLoginFragment";
    }

    /**
     * Sign-up mode keeps the layout's own visibility; only login mode changes it here.
     */
    private void showLoginMode() {
        firstNameField.setVisibility(View.GONE);
        lastNameField.setVisibility(View.GONE);
        referralContainer.setVisibility(View.GONE);

        forgotPasswordView.setVisibility(View.VISIBLE);
        passwordField.setVisibility(View.VISIBLE);
        nextButton .setText(R.string.login);
    }

    private void prefillEmail() {
        String preferredEmail = null;

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // The first account whose name matches the email pattern wins. With no match, the field
        // keeps its inflated content.
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                preferredEmail = account.name;
                break;
            }
        }
        if (preferredEmail != null) {
            emailField.setText(preferredEmail);
        }
    }

    /**
     * Email is trimmed and must be non-empty, but its format is not checked; a value of only
     * spaces shows the enter_email toast. Login also requires a trimmed, non-empty password.
     * Sign-up ignores the password field and passes the names and referral code untrimmed,
     * possibly empty.
     */
    final void submit() {
        // Validate email address
        String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), getString(R.string.enter_email), Toast.LENGTH_LONG).show();
            return;
        }

        if (isLogin) {
            // Validate password
            String password = passwordField.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), getString(R.string.enter_password), Toast.LENGTH_LONG).show();
                return;
            }
            listener.onLogin(email, password);
        } else {
            String firstName = firstNameField.getText().toString();
            String lastName = lastNameField.getText().toString();
            String referralCode = referralCodeField.getText().toString();
            listener.onSignUp(email, firstName, lastName, referralCode);
        }
    }

    private void focusEmptyField() {
        // This only tests for non-empty text; the email is not validated against any pattern.
        boolean isEmailValid = !TextUtils.isEmpty(emailField.getText().toString());

        // Auto focus first empty field
        if (isEmailValid && isLogin) {
            KeyboardUtils.showKeyboard(getActivity(), passwordField);
        } else if (isEmailValid && !isLogin) {
            KeyboardUtils.showKeyboard(getActivity(), firstNameField);
        } else {
            KeyboardUtils.showKeyboard(getActivity(), emailField);
        }
    }

    @Override
    protected void trackScreen() {
        if (isLogin) {
            Localytics.tagScreen("RegisterLoginFragment.Login");
        }
        else {
            Localytics.tagScreen("RegisterLoginFragment.SignUp");
        }
    }

    public interface RegisterLoginListener {
        void onLogin(String email, String password);
        void onForgotPassword(String email);
        void onSignUp(String email, String firstName, String lastName, String referralCode);
        void onCancel();
    }

    /**
     * Built in field initializers, so they exist before onCreateView attaches them.
     */
    private final View.OnClickListener submitListener = new RegisterSubmitClickListener(this);

    private final View.OnClickListener cancelListener = new RegisterCancelClickListener(this);

    private final View.OnClickListener forgotPasswordListener = new ForgotPasswordClickListener(this);

    private final TextView.OnEditorActionListener passwordEditorListener = new LoginPasswordEditorActionListener(this);

    private final TextView.OnEditorActionListener referralEditorListener = new ReferralCodeEditorActionListener(this);
}
