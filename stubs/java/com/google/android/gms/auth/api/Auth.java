// Stand-in for Google Play services' Auth (Google sign-in): not the real SDK.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Sign-in hands back the stand-in's signed-in account, whose server auth code is "google:<email>",
 * which the stand-in server takes as that user's identity. No result data means the user cancelled.
 */
public final class Auth {
    private static String email = "google.user@example.com";

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || email == null) {
                return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
            }
            return new GoogleSignInResult(new GoogleSignInAccount("google:" + email), new Status(0));
        }

        @Override
        public void signOut(GoogleApiClient client) {
        }
    };

    /** For tests: the account sign-in returns; null makes the user cancel. */
    public static void setSignedInAccount(String email) {
        Auth.email = email;
    }
}
