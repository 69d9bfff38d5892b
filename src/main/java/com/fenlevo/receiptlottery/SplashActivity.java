/*
 * Shows a splash screen for a fixed delay, then routes the user to login, home or a deep-linked
 * screen and finishes itself. onResume schedules the delayed navigation and opens analytics and
 * attribution sessions, and onPause cancels the pending navigation and closes them again. The
 * routing depends on the stored login state. The fresh-install flag in UserPrefs decides whether a
 * deferred app link is fetched, whether the user is reported as new, and whether an install report
 * is sent once.
 */
package com.fenlevo.receiptlottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.fenlevo.api.AdId;
import com.fenlevo.api.TrackingCache;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.receipts.ReceiptListActivity;
import com.fenlevo.utils.AndroidUtils;
import com.localytics.android.Localytics;
import com.tune.Tune;

public class SplashActivity extends Activity {

    private final Handler handler = new Handler();

    private final Runnable navigateRunnable = new SplashStartRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initAppLinks();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The 2500 ms delay is cancelled in onPause, so leaving the splash screen early stops
        // navigation, and coming back restarts the full wait.
        handler.postDelayed(navigateRunnable, 2500);

        AppEventsLogger.activateApp(this);

        // Check if this app is being run for the first time or upgraded so we can set the
        // referral source in the tune tracking API.
        boolean isExistingUser = !UserPrefs.getInstance().isFreshInstall();

        Tune.getInstance().setReferralSources(this);
        Tune.getInstance().setExistingUser(isExistingUser);
        Tune.getInstance().measureSession();

        Localytics.openSession();
        Localytics.upload();
        Localytics.handleTestMode(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();

        handler.removeCallbacks(navigateRunnable);

        AppEventsLogger.deactivateApp(this);

        Localytics.closeSession();
        Localytics.upload();
    }

    /**
     * Only logged-in users are routed by deep link. The deep_link extra takes precedence, then the
     * query parameter of a VIEW intent's data, and anything else goes to HomeActivity. Logged-out
     * users go to LoginActivity after the install bookkeeping.
     */
    final void openNextScreen() {
        if (UserPrefs.getInstance().isLoggedIn()) {
            AdId.sendAdIdOnce();

            // If the start intent includes a deep link then send the user to that activity.
            String deepLinkPage = getIntent().getStringExtra("deep_link");
            if (!TextUtils.isEmpty(deepLinkPage)) {
                handleDeepLink(deepLinkPage);
            }
            else if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
                // If the VIEW URI has no deep_link parameter, getQueryParameter returns null and
                // handleDeepLink falls back to HomeActivity.
                handleDeepLink(getIntent().getData()
                        .getQueryParameter("deep_link"));
            }
            else {
                startActivity(new Intent(this, HomeActivity.class));
            }
        }
        else {
            clearSessionState();
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing here keeps the splash screen out of the back stack on every path.
        finish();
    }

    /**
     * Maps a deep-link name to a screen, and unknown names and null go to HomeActivity. Pages
     * opened deeper than home are started as a stack with HomeActivity beneath them, so pressing
     * back from the target lands on home.
     */
    private void handleDeepLink(String deepLink) {
        if (deepLink == null) {
            startActivity(new Intent(this, HomeActivity.class));
            return;
        }

        switch (deepLink) {

            case "receipts_list_page":
                AndroidUtils.startActivityStack(this, new Intent[]{new Intent(this, HomeActivity.class),
                        new Intent(this, ReceiptListActivity.class)});
                break;

            case "camera":
                Intent intent = new Intent(this, HomeActivity.class);
                // The camera link opens only HomeActivity and passes the request as the
                // deep_link_camera extra for that screen to act on.
                intent.putExtra("deep_link_camera", true);
                startActivity(intent);
                break;

            case "play":
                AndroidUtils.startActivityStack(this, new Intent[]{new Intent(this, HomeActivity.class),
                        new Intent(this, GameActivity.class)});
                break;

            case "earnpage":
                Intent webIntent = WebViewActivity.createIntent(this, "mobile/earn",
                        getString(R.string.bonus_nav));
                AndroidUtils.startActivityStack(this, new Intent[]{new Intent(this, HomeActivity.class), webIntent});
                break;

            default:
                startActivity(new Intent(this, HomeActivity.class));
                break;
        }
    }

    private void clearSessionState() {
        // On a fresh install without a logged in user, report the install once.
        if (UserPrefs.getInstance().isFreshInstall()) {
            TrackingCache.reportInstall();
            // Clearing the flag right after reporting means the install is reported only once.
            UserPrefs.getInstance().setFreshInstall(false);
        }
    }

    private void initAppLinks() {
        // Deferred app link data is only requested on a fresh install, and ReferralLinkCallback
        // receives the result.
        if (UserPrefs.getInstance().isFreshInstall()) {
            AppLinkData.fetchDeferredAppLinkData(this, new ReferralLinkCallback(this));
        }
    }
}
