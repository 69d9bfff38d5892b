// Stand-in for the Facebook SDK's FacebookSdk: not the real SDK.
package com.facebook;

import android.content.Context;

/** Holds the stand-in's signed-in Facebook account, which the login and the me-request answer with. */
public final class FacebookSdk {
    static String email = "facebook.user@example.com";
    static String firstName = "Facebook";
    static String lastName = "User";

    public static void sdkInitialize(Context context) {
    }

    /** For tests: the account the login returns; a null email makes the user cancel the login. */
    public static void setSignedInAccount(String email, String firstName, String lastName) {
        FacebookSdk.email = email;
        FacebookSdk.firstName = firstName;
        FacebookSdk.lastName = lastName;
    }
}
