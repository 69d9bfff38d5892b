/*
 * Handles the Facebook login outcome for SelectLoginFragment. On success it starts the
 * asynchronous profile fetch and then shows the next screen with the raw token string right away,
 * without waiting for the profile. A cancel does nothing, and an error shows a toast and is
 * logged.
 */
package com.fenlevo.receiptlottery;

import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.fenlevo.AppLogger;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final SelectLoginFragment fragment;

    FacebookLoginCallback(SelectLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken authToken = loginResult.getAccessToken();
        fragment.fetchProfile(authToken);
        fragment.showNextScreen(authToken.getToken());
    }

    @Override
    public void onCancel() {
        // Ignore
    }

    @Override
    public void onError(FacebookException e) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.facebook_login_error_message), Toast.LENGTH_LONG).show();
        AppLogger.logException(e);
    }
}
