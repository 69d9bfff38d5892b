/*
 * Shows a password-reset form that can be prefilled with an email given to newInstance, and reacts
 * to the reset result. ResetPasswordClickListener sends the request, and the answer comes back
 * later as a PasswordResetEvent on the event bus. The fragment is subscribed only between onStart
 * and onStop, so a result posted while it is stopped is not handled here. On success it shows a
 * toast and backs out of the screen; otherwise it shows the failure toast and stays.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlevo.EventBus;
import com.fenlevo.events.PasswordResetEvent;
import com.squareup.otto.Subscribe;

public class ForgotPasswordFragment extends TrackedFragment {

    public static ForgotPasswordFragment newInstance(String email) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();

        Bundle args = new Bundle();
        // The email travels in the arguments bundle, which is kept across fragment recreation;
        // onCreateView reads it back under the same "email" key.
        args.putString("email", email);

        fragment.setArguments(args);

        return fragment;
    }

    EditText emailField;
    private final View.OnClickListener resetClickListener = new ResetPasswordClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        view.findViewById(R.id.reset_password).setOnClickListener(resetClickListener);
        emailField = (EditText) view.findViewById(R.id.email);

        String email = getArguments().getString("email");
        // A null email leaves the field empty for the user to fill in.
        if(email != null) {
            emailField.setText(email);
        }

        return view;
    }

    @Override
    protected String getScreenName() {
        return "ForgotPasswordFragment";
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onSendPassAPI(PasswordResetEvent event) {
        // Success sends the user back with a long toast; failure keeps the form open so the
        // address can be corrected.
        if (event.getResponse().isSuccess()) {
            Toast.makeText(getActivity(), R.string.login_send_pass_success, Toast.LENGTH_LONG).show();
            getActivity().onBackPressed();
        } else {
            Toast.makeText(getActivity(), R.string.login_send_pass_no_account, Toast.LENGTH_LONG).show();
        }
    }
}
