/*
 * Robolectric tests cover the signed-in screens around HomeActivity: dashboard figures and links,
 * the side drawer, the activity feed, settings and logout, the collector services, sharing, the
 * web view with its JavaScript bridge, and the upgrade, maintenance and 403 messages. server,
 * start and next come from ScreenTestBase. Most checks follow one intent at a time: a click or
 * bridge call, then next pulls the started intent and the test asserts its class name or data
 * string. Results that arrive asynchronously are awaited with waitFor instead of being assumed
 * after one looper pass.
 */
package com.fenlevo.receiptlottery;

import static com.fenlevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.AppConfig;
import com.fenlevo.EventBus;
import com.fenlevo.TestSupport;
import com.fenlevo.api.ActivityFeed;
import com.fenlevo.api.DashboardSync;
import com.fenlevo.api.Login;
import com.fenlevo.api.TrackingCache;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.network.ErrorToast;
import com.fenlevo.network.ForceUpgradeDialog;
import com.fenlevo.network.MaintenanceDialog;
import com.fenlevo.receiptcapture.QueuedReceiptStore;
import com.fenlevo.receiptcapture.ReceiptCaptureActivity;
import com.fenlevo.receiptcapture.tips.CameraTipsActivity;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.receipts.ReceiptStore;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.archivedlottery.ArchivedGamesWinnersActivity;
import com.fenlevo.receiptlottery.cashout.CashoutActivity;
import com.fenlevo.receiptlottery.prizeinfo.PrizeInfoActivity;
import com.fenlevo.receiptlottery.receipts.ReceiptListActivity;
import com.fenlevo.utils.DeviceIdProvider;
import com.talvato.android.quinoa.lib.CollectorService;
import com.talvato.android.quinoa.lib.CollectorTaskService;
import com.talvato.android.quinoa.lib.ContinuousEventsService;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Issue 5: the home and account jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest extends ScreenTestBase {

    private static final String EMAIL = "home@example.com";

    @Before
    public void signIn() throws Exception {
        TestSupport.signIn(EMAIL);
        // Marking the dashboard, feed and tracking caches stale makes each screen fetch again, so
        // no test reads data cached by an earlier one. The receipt store is emptied so the
        // no-receipts state holds at the start.
        TestSupport.makeStale(DashboardSync.getInstance(), ActivityFeed.getInstance(), TrackingCache.getInstance());
        ReceiptStore.getInstance().deleteAll();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void homeDashboard() throws Exception {
        // Credits 5 tokens and 300 coins to this user before home loads. The figures checked below
        // are the balances the server reports afterwards.
        server.credit(EMAIL, 5, 300);
        HomeActivity home = start(HomeActivity.class, null);
        final TextView tokens = (TextView) home.findViewById(R.id.tv_currency_token_amount);
        // The balance arrives with the dashboard fetch, so the test polls on it and reads the
        // other fields only after it changes.
        waitFor(() -> "25".equals(tokens.getText().toString()));
        assertEquals("300", ((TextView) home.findViewById(R.id.tv_currency_coin_amount)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.drawing_end_date)).getText().toString().startsWith("Drawing ends"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.campaign_container).getVisibility());

        Fragment homeScreen = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Campaign pages are child fragments of the home fragment. Clicking each
        // CampaignFragment's view opens a dialog whose message must contain the user's referral
        // code.
        for (Fragment page : homeScreen.getChildFragmentManager().getFragments()) {
            if (page instanceof CampaignFragment) {
                page.getView().performClick();
            }
        }
        TextView body = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(body.getText().toString().contains(UserPrefs.getInstance().getReferralCode()));

        ViewGroup surveys = (ViewGroup) home.findViewById(R.id.available_surveys);
        assertEquals(1, surveys.getChildCount());
        surveys.getChildAt(0).performClick();
        // A survey opens a web page whose intent data is the relative path.
        assertEquals("mobile/survey", next(home).getDataString());

        // The no-receipts prompt hides itself on click and leads to camera tips. A fresh
        // HomeActivity at the end checks that the hidden state outlasts the activity.
        home.findViewById(R.id.no_receipts_cta).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.no_receipts_cta).getVisibility());
        assertEquals(CameraTipsActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.camera_icon).performClick();
        assertEquals(ReceiptCaptureActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.play_lottery_btn).performClick();
        assertEquals(GameActivity.class.getName(), next(home).getComponent().getClassName());

        // The two arrays are paired by index. The first two items open activities, checked by
        // class name; the last two open web pages, checked by data string, which is why the loop
        // branches on i < 2.
        int[] menu = {R.id.action_prize_info, R.id.action_my_activity, R.id.action_lottery_info, R.id.action_receipt_info};
        String[] opened = {PrizeInfoActivity.class.getName(), NotificationsActivity.class.getName(), "mobile/explain", "mobile/which_receipts"};
        for (int i = 0; i < menu.length; i++) {
            assertTrue(shadowOf(home).clickMenuItem(menu[i]));
            Intent intent = next(home);
            assertEquals(opened[i], i < 2 ? intent.getComponent().getClassName() : intent.getDataString());
        }

        // The scoreboard tutorial shows up only after the looper runs, and its cashout button must
        // then lead to CashoutActivity.
        home.findViewById(R.id.scoreboard).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.cashout_from_scoreboard_tutorial).performClick();
        assertEquals(CashoutActivity.class.getName(), next(home).getComponent().getClassName());

        HomeActivity again = start(HomeActivity.class, null);
        assertEquals(View.GONE, again.findViewById(R.id.no_receipts_cta).getVisibility());
    }

    @Test
    public void drawerShowsEmailAndOpensEachScreen() {
        HomeActivity home = start(HomeActivity.class, null);
        assertEquals(EMAIL, ((TextView) home.findViewById(R.id.email_field)).getText().toString());
        ListView drawer = (ListView) home.findViewById(R.id.actions);
        List<String> expected = Arrays.asList(ReceiptListActivity.class.getName(), GameActivity.class.getName(),
                CashoutActivity.class.getName(), NotificationsActivity.class.getName(), PrizeInfoActivity.class.getName(),
                ArchivedGamesWinnersActivity.class.getName(), ShareActivity.class.getName(), WebViewActivity.class.getName(),
                SettingsActivity.class.getName());
        // The counts must match so that every drawer row is clicked and compared with the expected
        // list in order.
        assertEquals(expected.size(), drawer.getCount());
        for (int i = 0; i < drawer.getCount(); i++) {
            drawer.performItemClick(null, i, i);
            Intent intent = next(home);
            assertEquals(expected.get(i), intent.getComponent().getClassName());
            // Row 7 maps to WebViewActivity in the expected list, and it must also carry the earn
            // page path.
            if (i == 7) {
                assertEquals("mobile/earn", intent.getDataString());
            }
        }
    }

    @Test
    public void activityFeed() throws Exception {
        // Reflection clears ActivityFeed's private cached list, so this first screen has nothing
        // cached and must fetch from the server.
        Field cached = ActivityFeed.class.getDeclaredField("activities");
        cached.setAccessible(true);
        cached.set(ActivityFeed.getInstance(), null);
        NotificationsActivity feed = start(NotificationsActivity.class, null);
        ListView list = (ListView) feed.findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, feed.findViewById(R.id.progress).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.notification_body)).getText().toString().startsWith("Welcome!"));
        // Compares the resource the icon drawable was created from, so the row must set its icon
        // from currency_token.
        assertEquals(R.drawable.currency_token,
                shadowOf(((ImageView) row.findViewById(R.id.notification_icon)).getDrawable()).getCreatedFromResId());

        // With the server stopped and the feed stale, the second screen still shows the one cached
        // row and reports the failed refresh as a communication-error toast.
        server.stop();
        TestSupport.makeStale(ActivityFeed.getInstance());
        NotificationsActivity again = start(NotificationsActivity.class, null);
        assertEquals(1, ((ListView) again.findViewById(R.id.notification_list)).getAdapter().getCount());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Communication error"));
    }

    @Test
    public void settingsAndLogout() throws Exception {
        // Waits until the feed has loaded its single row before the referral code is read and home
        // starts.
        ListView feed = (ListView) start(NotificationsActivity.class, null).findViewById(R.id.notification_list);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 1);
        String code = UserPrefs.getInstance().getReferralCode();
        HomeActivity home = start(HomeActivity.class, null);
        // The settings entry lives in the drawer, so menuItem finds it there. The intent is kept
        // so settings' result can be delivered back to home later.
        home.onOptionsItemSelected(menuItem(home, R.id.nav_settings));
        Intent settingsIntent = next(home);
        SettingsActivity settings = start(SettingsActivity.class, settingsIntent);
        TextView email = (TextView) settings.findViewById(R.id.email);
        assertEquals(EMAIL, email.getText().toString());

        // gcm_setting toggles: one click disables push and the next click enables it again.
        settings.findViewById(R.id.gcm_setting).performClick();
        assertTrue(UserPrefs.getInstance().isPushDisabled());
        settings.findViewById(R.id.gcm_setting).performClick();
        assertFalse(UserPrefs.getInstance().isPushDisabled());

        // pages and paths are paired by index. Each page must open with back history off, and the
        // default of true makes a missing extra fail.
        int[] pages = {R.id.change_password, R.id.sweep_rules, R.id.terms_conditions, R.id.privacy_policy};
        String[] paths = {"mobile/changepass", "mobile/sweepstakes", "mobile/terms", "mobile/privacy"};
        for (int i = 0; i < pages.length; i++) {
            settings.findViewById(pages[i]).performClick();
            Intent page = next(settings);
            assertEquals(paths[i], page.getDataString());
            assertFalse(page.getBooleanExtra("back_history_enabled", true));
        }
        settings.findViewById(R.id.rate_rl).performClick();
        assertTrue(next(settings).getDataString().startsWith("market://details?id="));

        // The email page is started for a result. The test makes the change itself with a POST and
        // then returns RESULT_CANCELED, so settings must reload the email from the server even on
        // a cancel, and home's drawer must show it too.
        settings.findViewById(R.id.change_email).performClick();
        Intent change = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("mobile/changeemail", change.getDataString());
        HttpURLConnection post = (HttpURLConnection) new URL(AppConfig.getServerUrl() + "mobile/changeemail?session_key="
                + UserPrefs.getInstance().getSessionKey() + "&email=moved@example.com").openConnection();
        post.setRequestMethod("POST");
        assertEquals(200, post.getResponseCode());
        shadowOf(settings).receiveResult(change, Activity.RESULT_CANCELED, null);
        waitFor(() -> "moved@example.com".equals(email.getText().toString()));
        assertEquals("moved@example.com", ((TextView) home.findViewById(R.id.email_field)).getText().toString());

        // A stored receipt, a queued part file and the current device id are set up so that logout
        // can be checked for clearing the first two and replacing the id.
        ReceiptStore.getInstance().insert(new Receipt(new JSONObject("{\"id\":7,\"upload_datetime\":\"2024-01-01T00:00:00\","
                + "\"rdl\":{},\"state\":\"COMPLETE\",\"gameengine\":{\"credits\":5},\"images\":[],\"last_update\":0,\"mark_incorrect\":false}")));
        QueuedReceiptStore queue = QueuedReceiptStore.getInstance(settings);
        queue.newPartFile();
        queue.save();
        String deviceId = DeviceIdProvider.getDeviceId(settings);

        settings.findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling leaves settings open. Only the positive button finishes it with RESULT_OK.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Home reacts to settings' RESULT_OK by starting LoginActivity and finishing itself, which
        // the checks below confirm along with the wiped stores.
        shadowOf(home).receiveResult(settingsIntent, Activity.RESULT_OK, null);

        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        assertEquals(0, ReceiptStore.getInstance().count());
        assertFalse(queue.hasParts());
        assertNotEquals(deviceId, DeviceIdProvider.getDeviceId(settings));

        // The next user, who joins with a friend's code, has two rows in My activity.
        Login.register(null, "next@example.com", "Next", "User", code);
        // Registration completes asynchronously, so the test polls until the new user counts as
        // logged in.
        waitFor(() -> UserPrefs.getInstance().isLoggedIn());
        NotificationsActivity next = start(NotificationsActivity.class, null);
        ListView nextFeed = (ListView) next.findViewById(R.id.notification_list);
        waitFor(() -> nextFeed.getAdapter() != null && nextFeed.getAdapter().getCount() == 2);
    }

    @Test
    public void signedInUserHasTheSdkCollectingUntilLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted before home starts, so the collector services it starts
        // have that permission when they run.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = start(HomeActivity.class, null);
        // runService takes the app's service starts in order, so these calls also check that
        // CollectorService was started before ContinuousEventsService.
        runService(CollectorService.class);
        runService(ContinuousEventsService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        File events = new File(app.getFilesDir(), "quinoa/events/regular/continuous_0.json");
        // The power broadcast must end up as an event in the continuous events file, which is
        // written asynchronously.
        waitFor(() -> events.exists() && IOUtils.toString(events.toURI(), "UTF-8").contains("POWER_CONNECTED"));

        // Moving the main looper's clock on by one hour makes the delayed collector task due.
        // CollectorTaskService must then start CollectorService again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        runService(CollectorTaskService.class);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        runService(CollectorService.class);

        home.onOptionsItemSelected(menuItem(home, R.id.nav_settings));
        // Feeding settings' RESULT_OK to home logs out, which must stop ContinuousEventsService.
        shadowOf(home).receiveResult(next(home), Activity.RESULT_OK, null);
        assertEquals(ContinuousEventsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void inviteFriends() throws Exception {
        String code = UserPrefs.getInstance().getReferralCode();
        ShareActivity share = start(ShareActivity.class, null);
        assertEquals(code, ((TextView) share.findViewById(R.id.referral_code)).getText().toString());
        // The invite link is the server URL plus "r/" plus the code, and the page it serves must
        // contain that code.
        String link = AppConfig.getServerUrl() + "r/" + code;
        HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
        assertTrue(IOUtils.toString(page.getInputStream(), "UTF-8").contains(code));

        share.inviteText(null);
        Intent text = next(share);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        share.inviteEmail(null);
        // The email invite comes wrapped in a chooser, so the SENDTO intent is read from
        // EXTRA_INTENT.
        Intent mail = next(share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(link));
        share.inviteFacebook(null);
        // The Facebook path reports success with a toast only after the looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(share.getString(R.string.facebook_share_success), ShadowToast.getTextOfLatestToast());
        share.inviteTwitter(null);
        assertTrue(next(share).getDataString().contains("url=" + link));
        // Checked after the Twitter invite, the last of the four share calls here.
        assertTrue(share.isFinishing());
    }

    @Test
    public void webPageAndBridge() throws Exception {
        WebViewActivity web = start(WebViewActivity.class, WebViewActivity.createIntent(
                RuntimeEnvironment.getApplication(), "mobile/earn", "Earn"));
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        // The page URL is the server URL plus the path, with a query that must carry the session
        // key.
        assertTrue(url.startsWith(AppConfig.getServerUrl() + "mobile/earn?"));
        assertTrue(url.contains("session_key=" + UserPrefs.getInstance().getSessionKey()));
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(IOUtils.toString(page.getInputStream(), "UTF-8").contains(UserPrefs.getInstance().getReferralCode()));

        shadow.getWebViewClient().onReceivedError(webView, -2, "offline", url);
        // The error page is loaded as base64 data, so it is decoded before being compared with
        // webview_errorhtml.
        assertEquals(web.getString(R.string.webview_errorhtml),
                new String(Base64.decode(shadow.getLastLoadData().data, Base64.DEFAULT), "UTF-8"));

        // The bridge is registered under the name "android". Known names open activities, a full
        // URL opens as intent data, and RefreshWebView reloads the same URL and clears history
        // once the page finishes.
        WebViewActivity.WebViewBridge bridge = (WebViewActivity.WebViewBridge) shadow.getJavascriptInterface("android");
        bridge.startActivity("InviteActivity");
        assertEquals(ShareActivity.class.getName(), next(web).getComponent().getClassName());
        bridge.startActivity("SettingsActivity");
        assertEquals(SettingsActivity.class.getName(), next(web).getComponent().getClassName());
        bridge.startActivity("https://example.com/offer");
        assertEquals("https://example.com/offer", next(web).getDataString());
        bridge.startActivity("RefreshWebView");
        assertEquals(url, shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(webView, url);
        assertTrue(shadow.wasClearHistoryCalled());
        assertFalse(web.isFinishing());

        // GoogleSignIn starts an activity for a result. An OK result with an empty intent shows
        // the done view, and tapping its button hides it without closing the screen.
        bridge.startActivity("GoogleSignIn");
        ShadowLooper.idleMainLooper();
        Intent signIn = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        View done = web.findViewById(R.id.done_view);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("Email connected", ((TextView) web.findViewById(R.id.done_title)).getText().toString());
        assertEquals("Got it", ((TextView) web.findViewById(R.id.done_button)).getText().toString());
        web.findViewById(R.id.done_button).performClick();
        assertEquals(View.GONE, done.getVisibility());
        assertFalse(web.isFinishing());

        bridge.startActivity("CloseWebView");
        assertTrue(web.isFinishing());
        // With FINISH_ON_DONE, RefreshWebView finishes the activity instead of reloading it.
        WebViewActivity once = start(WebViewActivity.class, WebViewActivity.createIntent(RuntimeEnvironment.getApplication(),
                "mobile/survey", null, WebViewActivity.WebViewOption.FINISH_ON_DONE));
        ((WebViewActivity.WebViewBridge) shadowOf((WebView) once.findViewById(R.id.web_view))
                .getJavascriptInterface("android")).startActivity("RefreshWebView");
        assertTrue(once.isFinishing());
    }

    @Test
    public void upgradeMaintenanceAnd403Dialogs() {
        HomeActivity home = start(HomeActivity.class, null);
        ApiResponse message = ApiResponse.error("Please update.");
        // Each event is posted as an anonymous subclass built on the same error response.
        EventBus.post(new ForceUpgradeDialog(message) { });
        Dialog upgrade = ShadowDialog.getLatestDialog();
        EventBus.post(new MaintenanceDialog(message) { });
        // While the upgrade dialog is up, a maintenance event adds no second dialog.
        assertEquals(upgrade, ShadowDialog.getLatestDialog());
        ((AlertDialog) upgrade).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Upgrade opens the store page and leaves home running. A later maintenance event does
        // show its own dialog, and confirming that one finishes home.
        assertTrue(next(home).getDataString().startsWith("market://details?id="));
        assertFalse(home.isFinishing());

        EventBus.post(new MaintenanceDialog(message) { });
        AlertDialog maintenance = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotEquals(upgrade, maintenance);
        maintenance.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());

        EventBus.post(new ErrorToast());
        // ErrorToast appears as a toast with the 403 message, not as a dialog.
        assertEquals(home.getString(R.string.error_403_dialog_message), ShadowToast.getTextOfLatestToast());
    }

    /** Runs, as the system would, the oldest service start the app made, which must be of this type. */
    private static void runService(Class<? extends Service> type) {
        // Asserting the type makes the test fail at once if the app started its services in a
        // different order. startCommand passes flags 0 and start id 1.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /**
     * Scans the drawer's adapter for the item with this id and returns null if none matches, which
     * the caller then passes on unchanged.
     */
    private static MenuItem menuItem(HomeActivity home, int id) {
        ListView drawer = (ListView) home.findViewById(R.id.actions);
        for (int i = 0; i < drawer.getCount(); i++) {
            MenuItem item = (MenuItem) drawer.getItemAtPosition(i);
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }
}
