/*
 * Offers sign-in choices, with the Facebook path handled here. A delegate view reports the auth
 * type and clicks the LoginButton. The login result returns through onActivityResult into the
 * CallbackManager, which calls FacebookLoginCallback; that callback starts a profile request and
 * replaces R.id.container with FacebookSignUpFragment carrying the token. The host activity must
 * implement AuthTypeListener.
 */
package com.fenlevo.receiptlottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

public class SelectLoginFragment extends TrackedFragment {

    AuthTypeListener authTypeListener;
    private CallbackManager callbackManager;

    LoginButton facebookLoginButton;

    private View.OnClickListener delegateClickListener = new FacebookDelegateClickListener(this);

    private FacebookCallback<LoginResult> loginCallback = new FacebookLoginCallback(this);

    public static SelectLoginFragment newInstance() {
        SelectLoginFragment fragment = new SelectLoginFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootLayout = inflater.inflate(R.layout.fragment_select_login, container, false);

        // A new manager is made each time the view is created, and registerCallback ties the login
        // callback to it.
        callbackManager = CallbackManager.Factory.create();

        facebookLoginButton = (LoginButton) rootLayout.findViewById(R.id.login_facebook);
        // Lets the login flow deliver its result to this fragment's onActivityResult.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        facebookLoginButton.registerCallback(callbackManager, loginCallback);

        rootLayout.findViewById(R.id.login_facebook_delegate).setOnClickListener(delegateClickListener);

        return rootLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            authTypeListener = (AuthTypeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAuthTypeListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login callback fires only if the result is forwarded here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getScreenName() {
        return "SelectLoginFragment";
    }

    void fetchProfile(AccessToken accessToken) {
        Bundle params = new Bundle();
        // The fields parameter limits the /me response to first and last name.
        params.putString("fields", "first_name, last_name");

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new FacebookProfileCallback(this));
        request.setParameters(params);
        // Returns at once; FacebookProfileCallback gets the response later, after showNextScreen
        // has already run.
        request.executeAsync();
    }

    void showNextScreen(String accessToken) {
        // Replaces without adding to the back stack.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, FacebookSignUpFragment.newInstance(accessToken))
                .commit();
    }

    public interface AuthTypeListener {
        void onAuthTypeSelected(String authType);
    }
}
