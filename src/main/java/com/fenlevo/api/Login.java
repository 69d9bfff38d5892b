/*
 * Builds POST requests for email login, registration, Facebook login and the password-reset email,
 * each to the API url plus a fixed path. Every optional field, including the advertising id read
 * from AdId, is added only when non-empty, so an id not yet fetched is simply left out. Email
 * login and registration report through the shared AuthCallback, which updates UserPrefs and posts
 * ProfileEvent or AppErrorEvent. Facebook login reports to the callback its caller passes.
 * Facebook login takes first and last name from static fields, so setFirstName and setLastName
 * must run before logInWithFacebook for the names to be sent.
 */
package com.fenlevo.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;

public class Login {
    
    /**
     * AuthCallback has no fields, so this one instance serves every email login and registration
     * call.
     */
    private static ResponseCallback responseCallback = new AuthCallback();
    /**
     * Read only by postFacebookLogin and kept across calls until set again; null or empty leaves
     * first_name out.
     */
    private static String firstName;
    private static String lastName;
    
    /**
     * This sends only the email, without default headers or a session key. EmailPassCallback posts
     * PasswordResetEvent whatever the result.
     */
    public static void requestPasswordEmail(Context context, String email) {
        String url = AppConfig.getApiUrl() + "emailpass";
        new ApiRequestBuilder(Request.Method.POST, url)
                .addParam("email", email)
                .setContext(context)
                .sendWithCallback(new EmailPassCallback());
    }
    
    public static void logIn(Context context, String email, String password) {
        postLogin(context, "user/login", email, password);
    }
    
    public static void register(Context context, String email, String firstName, String lastName, String referralCode) {
        postRegistration(context, "user/register", email, firstName, lastName, referralCode);
    }
    
    public static void logInWithFacebook(Context context, String referralCode, String token, ResponseCallback resultCallbackHandler) {
        postFacebookLogin(context, "user/fblogin", referralCode, token, resultCallbackHandler);
    }
    
    private static void postLogin(Context context, String endpoint, String email, String password) {
        
        ApiRequestBuilder builder = new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + endpoint)
                .addParam("email", email)
                .addParam("password", password)
                .applyDefaultHeaders();
        
        // TextUtils.isEmpty is true for null, which getAdId returns before any fetch succeeds, so
        // ad_id is omitted rather than sent blank.
        if (!TextUtils.isEmpty(AdId.getAdId())) {
            builder.addParam("ad_id", AdId.getAdId());
        }
        builder.setContext(context).sendWithCallback(responseCallback);
    }
    
    private static void postRegistration(Context context, String endpoint, String email, String firstName, String lastName,
                                         String referralCode) {
        // Registration sends the email but no password field; every other field here is optional.
        ApiRequestBuilder builder = new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + endpoint)
                .addParam("email", email);
        
        // firstName and lastName here are parameters that shadow the static fields, so register
        // ignores setFirstName and setLastName.
        if (!TextUtils.isEmpty(firstName)) {
            builder.addParam("first_name", firstName);
        }
        
        if (!TextUtils.isEmpty(lastName)) {
            builder.addParam("last_name", lastName);
        }
        
        if (!TextUtils.isEmpty(referralCode)) {
            builder.addParam("referral_code", referralCode);
        }
        if (!TextUtils.isEmpty(AdId.getAdId())) {
            builder.addParam("ad_id", AdId.getAdId());
        }
        
        builder.applyDefaultHeaders().setContext(context).sendWithCallback(responseCallback);
    }
    
    private static void postFacebookLogin(Context context, String endpoint, String referralCode, String fbToken,
                                          ResponseCallback resultCallbackHandler) {
        ApiRequestBuilder builder = new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + endpoint).addParam("access_token",
                fbToken);
        
        if (!TextUtils.isEmpty(firstName)) {
            builder.addParam("first_name", firstName);
        }
        
        if (!TextUtils.isEmpty(lastName)) {
            builder.addParam("last_name", lastName);
        }
        
        if (!TextUtils.isEmpty(referralCode)) {
            builder.addParam("referral_code", referralCode);
        }

        if (!TextUtils.isEmpty(AdId.getAdId())) {
            builder.addParam("ad_id", AdId.getAdId());
        }
        // The caller's callback replaces AuthCallback, so UserPrefs is updated here only if that
        // callback does so.
        builder.applyDefaultHeaders().setContext(context).sendWithCallback(resultCallbackHandler);
    }
    
    public static void setFirstName(String firstName) {
        Login.firstName = firstName;
    }
    
    public static void setLastName(String lastName) {
        Login.lastName = lastName;
    }
}
