package com.fenlevo.api;

import android.content.Context;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.receipts.UserPrefs;

public class AccountApi {
    /**
     * Asks for a verification code for the number. Success posts CodeSentEvent; failure posts
     * CodeSendErrorEvent.
     */
    public static void sendPhoneVerification(Context context, String phoneNumber) {
        new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + String.format("user/%d/verify/send", UserPrefs.getInstance().getId()))
                .applyDefaultHeaders()
                .addSessionKey()
                .addParam("phone_number", phoneNumber)
                .setContext(context)
                .sendWithCallback(new PhoneVerifySendHandler());
    }

    /**
     * Sends the number, code and reference id as given. Success posts CodeValidatedEvent; failure posts
     * CodeValidateErrorEvent.
     */
    public static void validatePhoneVerification(Context context, String phoneNumber, String validationCode, String referenceId) {
        new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + String.format("user/%d/verify/validate", UserPrefs.getInstance().getId()))
                .applyDefaultHeaders()
                .addSessionKey()
                .setContext(context)
                .addParam("phone_number", phoneNumber)
                .addParam("verify_code", validationCode)
                .addParam("verification_code_reference_id", referenceId)
                .sendWithCallback(new PhoneVerifyValidateHandler());
    }

    /**
     * A GET request. Only a successful reply is posted, as CashOutHistoryEvent.
     */
    public static void fetchCashOutHistory(Context context) {
        new ApiRequestBuilder(Request.Method.GET, AppConfig.getApiUrl() + String.format("user/%d/cashout/history", UserPrefs.getInstance().getId()))
                .applyDefaultHeaders()
                .addSessionKey()
                .setContext(context)
                .sendWithCallback(new CashOutHistoryHandler());

    }

    /**
     * No context is set on this request, unlike the others here. Only a success posts
     * VerificationEmailEvent.
     */
    public static void sendEmailVerification() {
        new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + String.format("user/%d/emailverification", UserPrefs.getInstance().getId()))
                .applyDefaultHeaders().addSessionKey().sendWithCallback(new EmailVerificationHandler());
    }

    /**
     * The email goes as "cashout_email". The reply is handled by CashOutCallback.
     */
    public static void submitCashOut(Context context, String email) {
        new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + String.format("user/%d/cashout/submit", UserPrefs.getInstance().getId()))
                .applyDefaultHeaders()
                .addSessionKey()
                .addParam("cashout_email", email)
                .setContext(context)
                .sendWithCallback(new CashOutCallback());
    }

    /**
     * The token count is added with addIntParam rather than as a string. The reply is handled by
     * BuyTokensCallback.
     */
    public static void submitBuyTokens(Context context, int numTokens) {
        new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + String.format("user/%d/buytokens/submit", UserPrefs.getInstance().getId()))
                .applyDefaultHeaders()
                .addSessionKey()
                .addIntParam("num_tokens", numTokens)
                .setContext(context)
                .sendWithCallback(new BuyTokensCallback());
    }
}
