/*
 * Reacts to a failed Google API connection on the web view screen, and ignores further failures
 * while awaitingGoogleResult is set. If the failure has a resolution, it launches the resolution
 * flow with request code 601. Otherwise it shows an error dialog with the error code. Both paths
 * hide the progress view, and each handled failure is tagged in analytics with its error code.
 */
package com.fenlevo.receiptlottery;

import android.content.IntentSender;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenlevo.analytics.Analytics;

class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    final WebViewActivity activity;

    GoogleConnectionFailedListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // error dialogs are shown to the user, so we just want one of these.
        if (!activity.awaitingGoogleResult) {
            if (connectionResult.hasResolution()) {
                try {
                    // The flag is set before starting so that a second failure during resolution
                    // is ignored. ResetFlagCallback clears it again.
                    activity.awaitingGoogleResult = true;
                    activity.progressView.setVisibility(View.GONE);
                    connectionResult.startResolutionForResult(activity, 601);
                } catch (IntentSender.SendIntentException e) {
                    // Unable to start the resolution, try connecting again
                    activity.progressView.setVisibility(View.VISIBLE);
                    // If the resolution cannot be launched, the flag stays set. The spinner
                    // returns while the client tries to connect again.
                    activity.googleApiClient.connect();
                }
            } else {
                // No resolution available, show an error dialog.
                activity.awaitingGoogleResult = true;
                activity.progressView.setVisibility(View.GONE);
                activity.showGoogleErrorDialog(connectionResult.getErrorCode());
            }

            Analytics.tagEvent("GoogleOAuth.CONNECTION_ERROR", "Error Code", Integer.toString(connectionResult.getErrorCode()));
        }
    }
}
