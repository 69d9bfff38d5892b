// Stand-in for Google Play services' Scope: not the real SDK.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
