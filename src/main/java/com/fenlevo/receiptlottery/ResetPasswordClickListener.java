/*
 * Checks the email typed into the forgot-password form. If it passes, the listener hides the
 * keyboard and asks Login to send a reset email; otherwise it shows a short toast.
 */
package com.fenlevo.receiptlottery;

import android.view.View;
import android.widget.Toast;

import com.fenlevo.api.Login;
import com.fenlevo.utils.KeyboardUtils;

class ResetPasswordClickListener implements View.OnClickListener {
    final ForgotPasswordFragment fragment;

    ResetPasswordClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String email = fragment.emailField.getText().toString();

        // A loose check: any text containing a dot and an at sign passes, e.g. "a.b@" is accepted
        // while "a@b" is rejected.
        if (email.contains(".") && email.contains("@")) {
            KeyboardUtils.hideKeyboard(fragment.getActivity());
            // The result comes back later as a PasswordResetEvent, handled by the fragment.
            Login.requestPasswordEmail(fragment.getActivity(), email);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.enter_valid_email, Toast.LENGTH_SHORT).show();
        }
    }
}
