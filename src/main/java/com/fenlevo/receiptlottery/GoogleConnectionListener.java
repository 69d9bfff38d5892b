/*
 * Starts Google sign-in on the web view screen once the API client connects. If the connection is
 * suspended, it hides the progress view and shows a short toast instead.
 */
package com.fenlevo.receiptlottery;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

class GoogleConnectionListener implements GoogleApiClient.ConnectionCallbacks {

    final WebViewActivity activity;

    GoogleConnectionListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(Bundle bundle) {
        activity.startGoogleSignIn();
    }

    @Override
    public void onConnectionSuspended(int i) {
        activity.progressView.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.google_sign_in_connection_suspended, Toast.LENGTH_SHORT).show();
    }
}
