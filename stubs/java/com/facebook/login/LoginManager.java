// Stand-in for the Facebook SDK's LoginManager: not the real SDK.
package com.facebook.login;

/** The stand-in keeps no session, so logging out has nothing to clear. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
