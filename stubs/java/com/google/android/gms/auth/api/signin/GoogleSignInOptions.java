// Stand-in for Google Play services' GoogleSignInOptions: not the real SDK. Options are not kept.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        /**
         * The argument is ignored here; the real builder records it in the options it builds.
         */
        public Builder requestServerAuthCode(String serverClientId) {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
