/*
 * Shows the invite screen and sends the user's referral link out by SMS, email, Twitter or a
 * Facebook share dialog. onCreate sets up the Facebook dialog and its callback manager, then reads
 * the referral code and builds inviteUrl, which every invite method reads afterwards. The public
 * methods that take a View are button handlers, and each one builds an intent or dialog content
 * from that URL. onActivityResult passes activity results to the callback manager so that Facebook
 * share outcomes reach shareCallback.
 */
package com.fenlevo.receiptlottery;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenlevo.AppConfig;
import com.fenlevo.AppContext;
import com.fenlevo.AppLogger;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.utils.DeviceIdProvider;

import java.util.List;

public class ShareActivity extends BaseActivity {

    /**
     * Created in setupFacebookShare and registered with shareDialog; it receives activity results
     * through onActivityResult and routes Facebook share outcomes to shareCallback.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Both are set once in loadReferralCode; the invite methods read inviteUrl, and inviteFacebook
     * also reads the raw code for its description.
     */
    private String referralCode;
    private String inviteUrl;
    private FacebookCallback<Sharer.Result> shareCallback = new ShareCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        setupFacebookShare();

        loadReferralCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share dialog's result never reaches shareCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void inviteText(View view) {
        Intent intent;
        // If we're on kitkat or higher we can use the provided sms receiver. Otherwise we default
        // to the basic SMS send intent.
        if (DeviceIdProvider.isKitKatOrLater()) {
            // The default SMS app may be unset, in which case this is null.
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, inviteSmsBody());
            // With no default SMS app the package stays unset, so the system may offer any
            // activity that handles text/plain sends.
            if (defaultSmsPackageName != null) {
                intent.setPackage(defaultSmsPackageName);
            }
        }
        else {
            // Before KitKat the sms: scheme opens a messaging app, and the text is passed in the
            // sms_body extra instead of EXTRA_TEXT.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sms:"));
            intent.putExtra("sms_body", inviteSmsBody());
        }

        startActivity(intent);
    }

    @Override
    protected String getScreenName() {
        return "ShareActivity";
    }

    /**
     * Asks the package manager for every activity that accepts a text/plain send and returns an
     * explicit intent for the Twitter composer activity, or null if it is absent. foundTwitter
     * only records whether any activity class name contains com.twitter, so the result can be null
     * even when Twitter is installed.
     */
    private Intent findTwitterShareIntent() {
        Intent twitterShareTweet = null;

        boolean foundTwitter = false;
        try {
            Intent twitterShareIntent = new Intent(Intent.ACTION_SEND);
            // This probe intent is used only for the query; the intent that is returned is built
            // separately below.
            twitterShareIntent.putExtra(Intent.EXTRA_TEXT, "Hello World");
            twitterShareIntent.setType("text/plain");

            //verify if twitter exists
            PackageManager packManager = getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(twitterShareIntent, 0);
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.name.contains("com.twitter")) {
                    foundTwitter = true;
                }
                if ("com.twitter.android.composer.ComposerActivity".equals(resolveInfo.activityInfo.name)) {
                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    // The explicit component means the tweet composer opens directly, without a
                    // chooser.
                    twitterShareTweet = new Intent(Intent.ACTION_SEND);
                    twitterShareTweet.addCategory(Intent.CATEGORY_LAUNCHER);
                    twitterShareTweet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    twitterShareTweet.setComponent(name);
                }
            }
        } catch (ActivityNotFoundException ex) {
        }

        // Twitter is installed but its composer is not listed under the expected class name, so
        // the caller falls back to the browser; this case is logged so it can be noticed.
        if (foundTwitter && twitterShareTweet == null) {
            AppLogger.logException(new IllegalStateException("Twitter app found but unable to start twitter share activity"));
        }

        return twitterShareTweet;
    }

    private String inviteSmsBody() {
        return getString(R.string.invite_sms_body, inviteUrl);
    }

    private void loadReferralCode() {
        referralCode = UserPrefs.getInstance().getReferralCode();
        ((TextView)findViewById(R.id.referral_code)).setText(referralCode);
        // The code follows the server URL directly after r/, so a code of ABC123 gives the server
        // URL followed by r/ABC123.
        inviteUrl = AppConfig.getServerUrl() + "r/" + referralCode;
    }

    public void close(View view) {
        finish();
    }

    public void inviteEmail(View view) {
        // The mailto address is empty so the user chooses the recipient; Html.fromHtml turns the
        // HTML body resource into styled text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_friends_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.invite_friends_email_body, inviteUrl)));
        startActivity(Intent.createChooser(intent, getString(R.string.invite_friends)));
    }

    public void inviteTwitter(View view) {
        Intent intent = findTwitterShareIntent();

        // A null from findTwitterShareIntent means the composer was not found, so the web intent
        // carries the link, text and hashtag as query parameters.
        if (intent == null) {
            // If no twitter app is available send intent to twitter via browser.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?url=" + inviteUrl + "&text=Why%20pay%20for%20lottery%20tickets%20when%20you%20can%20get%20them%20for%20free%20with%20the%20Sample%20Rewards%20app%3F&hashtags=PlayToWin"));
        }
        else {
            // Send via send intent
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_twitter_body, inviteUrl));
        }

        startActivity(intent);
        // The screen closes after either Twitter path has been started.
        finish();
    }

    private void setupFacebookShare() {
        // The SDK is initialised with the application context before the CallbackManager and
        // ShareDialog are created.
        FacebookSdk.sdkInitialize(AppContext.getContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    public void inviteFacebook(View view) {
        // If the dialog cannot show link content, the tap does nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(getString(R.string.app_name))
                    .setContentDescription(getString(R.string.invite_facebook_body, referralCode))
                    .setContentUrl(Uri.parse(inviteUrl))
                    .build();
            shareDialog.show(linkContent);
        }
    }
}
