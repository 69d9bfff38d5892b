// Stand-in for the Facebook SDK's AccessToken: not the real SDK.
package com.facebook;

/** The token is "fb:<email>", which the stand-in server takes as that user's identity. */
public final class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    /** The signed-in account's token, or null when the user cancels. */
    public static AccessToken getCurrentAccessToken() {
        return FacebookSdk.email == null ? null : new AccessToken("fb:" + FacebookSdk.email);
    }

    public String getToken() {
        return token;
    }
}
