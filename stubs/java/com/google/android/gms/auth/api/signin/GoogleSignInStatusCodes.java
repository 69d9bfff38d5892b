// Stand-in for Google Play services' GoogleSignInStatusCodes: not the real SDK.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
