/*
 * Lets a separate view act as the Facebook button: it reports "FB Auth" to the host, then clicks
 * the fragment's LoginButton.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

class FacebookDelegateClickListener implements View.OnClickListener {
    final SelectLoginFragment fragment;

    FacebookDelegateClickListener(SelectLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.authTypeListener.onAuthTypeSelected("FB Auth");
        fragment.facebookLoginButton.performClick();
    }
}
