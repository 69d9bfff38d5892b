/*
 * Collects an optional referral code and completes the Facebook login with it. newInstance stores
 * the Facebook token as an argument. onCreateView reads the token back and wires two buttons and
 * the keyboard Done action, and each of these calls submitReferralCode. FacebookSignUpCallback
 * handles the reply and reads referralCodeField, switcher and enteredReferralCode from this
 * fragment, so those fields are package-visible and must be set before a reply arrives.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenlevo.api.Login;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;

/**
 * Lets a user who signs up with Facebook enter an optional referral code
 * before the Facebook login is completed.
 */
public class FacebookSignUpFragment extends TrackedFragment {

    @Override
    protected String getScreenName() {
        return "FacebookSignUpFragment";
    }

    public static Fragment newInstance(String token) {
        FacebookSignUpFragment fragment = new FacebookSignUpFragment();
        Bundle args = new Bundle();
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    private View.OnClickListener signUpClickListener;
    private final TextView.OnEditorActionListener editorActionListener;
    private ResponseCallback loginCallback;
    EditText referralCodeField;
    private String token;
    ViewSwitcher switcher;
    String enteredReferralCode;

    public FacebookSignUpFragment() {
        // The listeners are built in the constructor, each holding a reference back to this
        // fragment. onCreateView attaches them to views later.
        signUpClickListener = new SignUpClickListener(this);
        editorActionListener = new ReferralEditorActionListener(this);
        loginCallback = new FacebookSignUpCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook_signup, container, false);

        switcher = (ViewSwitcher) view.findViewById(R.id.switcher);
        referralCodeField = (EditText) view.findViewById(R.id.referral_code);
        referralCodeField.setOnEditorActionListener(editorActionListener);
        token = getArguments().getString("token");

        view.findViewById(R.id.get_started).setOnClickListener(signUpClickListener);
        view.findViewById(R.id.no_code).setOnClickListener(signUpClickListener);

        return view;
    }



    final void submitReferralCode() {
        // The code is saved before logging in so the reply handler can check whether one was
        // typed. An empty field is sent as an empty code.
        enteredReferralCode = referralCodeField.getText().toString();
        Login.logInWithFacebook(getActivity(), enteredReferralCode, token, loginCallback);
    }
}
