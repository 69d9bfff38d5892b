// Stand-in for Google Play services' Scopes: not the real SDK.
package com.google.android.gms.common;

public final class Scopes {
    public static final String EMAIL = "email";
    public static final String PROFILE = "profile";
}
