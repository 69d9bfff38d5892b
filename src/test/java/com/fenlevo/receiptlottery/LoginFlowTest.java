/*
 * Drives the sign-in screens through Robolectric: launcher routing, the location permission gate,
 * email sign-up and log-in, password reset, error toasts, Facebook sign-up and the walk-through.
 * Most tests start activities through ScreenTestBase.start, which records each controller so that
 * stopAll closes it after the test. They then click views and either idle the main looper or poll
 * with waitFor while requests reach the StubServer. Results are read back from the intents each
 * activity started and from UserPrefs. Several tests first call TestSupport.signIn to create a
 * server account, then clearUser, so the account exists on the server while the app is signed out.
 */
package com.fenlevo.receiptlottery;

import static com.fenlevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.FacebookSdk;
import com.fenlevo.EventBus;
import com.fenlevo.TestSupport;
import com.fenlevo.events.AppErrorEvent;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.receipts.ReceiptListActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the sign-in jobs from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ScreenTestBase {

    @Test
    public void splashRoutesFreshInstallToLogin() {
        SplashActivity splash = start(SplashActivity.class, null);
        // Advancing the main looper clock by 2500 ms runs whatever the splash posted with a delay
        // up to that time; the next-activity check depends on it.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        // The base class set the fresh-install flag to true before the test, so false here shows
        // that routing cleared it.
        assertFalse(UserPrefs.getInstance().isFreshInstall());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashRoutesSignedInUserByDeepLink() {
        // A signed-in user makes the splash route to HomeActivity rather than to login.
        TestSupport.signIn("splash@example.com");
        // Each pair maps a deep_link query value to the activity expected to start right after
        // HomeActivity.
        String[][] cases = {{"receipts_list_page", ReceiptListActivity.class.getName()},
                {"play", GameActivity.class.getName()}, {"earnpage", WebViewActivity.class.getName()}};
        for (String[] c : cases) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("receiptlottery://open?deep_link=" + c[0]));
            SplashActivity splash = start(SplashActivity.class, intent);
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            // startedClasses lists oldest first, so HomeActivity must be started before the
            // deep-link target.
            assertEquals(Arrays.asList(HomeActivity.class.getName(), c[1]), startedClasses(splash));
        }
        // Here deep_link arrives as an intent extra rather than in the URI, and "camera" is
        // expected to reach the home intent as a boolean extra.
        SplashActivity camera = start(SplashActivity.class, new Intent().putExtra("deep_link", "camera"));
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(next(camera).getBooleanExtra("deep_link_camera", false));
        // With a null intent there is no deep link, so the home intent must not carry the camera
        // flag.
        SplashActivity plain = start(SplashActivity.class, null);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent home = next(plain);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("deep_link_camera"));
    }

    @Test
    public void locationGateOpensLoginChoiceOnGrant() {
        // Built directly rather than through start() so the test keeps the controller for pause
        // and resume; adding it to started still lets stopAll close it. The location permission is
        // not granted yet, so the rationale fragment shows.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        started.add(controller);
        LoginActivity login = controller.get();
        assertTrue(fragment(login) instanceof LocationRationaleFragment);
        login.startLoginIfPermissionGranted(null);
        // The shadow records the last permission request, which must ask for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is set on the shadow application before the result arrives, so any permission
        // check that follows sees it as granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered between pause and resume, as when a system dialog covers the
        // screen; the fragment switch is then checked after resume and a looper idle.
        controller.pause();
        login.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(login) instanceof SelectLoginFragment);
    }

    @Test
    public void registerWithEmailAfterCancel() throws Exception {
        // Signing in creates an account whose referral code is kept, and clearUser signs out
        // locally so the new user can redeem that code.
        TestSupport.signIn("referrer@example.com");
        String code = UserPrefs.getInstance().getReferralCode();
        UserPrefs.getInstance().clearUser();
        LoginActivity login = startLogin();
        login.findViewById(R.id.sign_up_email).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel must return to the login choice so that sign-up can be opened a second time.
        login.findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(login) instanceof SelectLoginFragment);

        login.findViewById(R.id.sign_up_email).performClick();
        ShadowLooper.idleMainLooper();
        // With the email field empty, the form is rejected locally with a toast before any
        // request.
        login.findViewById(R.id.next).performClick();
        assertEquals(login.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        type(login, R.id.email, "new@example.com");
        type(login, R.id.first_name, "Ann");
        type(login, R.id.last_name, "Lee");
        type(login, R.id.referral_code, code);
        login.findViewById(R.id.next).performClick();
        // Sign-up goes through the server, so the test polls until the screen finishes instead of
        // idling once.
        waitFor(login::isFinishing);
        assertEquals(Arrays.asList(HomeActivity.class.getName(), WalkThroughActivity.class.getName()), startedClasses(login));
        UserPrefs prefs = UserPrefs.getInstance();
        assertEquals("new@example.com", prefs.getEmail());
        // stored reads the raw preference values, because this test has no getter for the first
        // and last names.
        assertEquals("Ann Lee", stored("first_name") + " " + stored("last_name"));
        assertEquals(30, prefs.getCreditBalance()); // 20 to start + 10 for the friend's code
    }

    @Test
    public void registerAfterRotation() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.sign_up_email).performClick();
        ShadowLooper.idleMainLooper();
        // The controller started by startLogin is the first element of started, and recreate
        // replaces its activity. The views are looked up on the new instance, so the sign-up form
        // must come back after the rebuild.
        LoginActivity rotated = (LoginActivity) started.get(0).recreate().get();
        type(rotated, R.id.email, "turn@example.com");
        type(rotated, R.id.first_name, "Tom");
        type(rotated, R.id.last_name, "Turn");
        rotated.findViewById(R.id.next).performClick();
        waitFor(rotated::isFinishing);
        assertEquals(Arrays.asList(HomeActivity.class.getName(), WalkThroughActivity.class.getName()), startedClasses(rotated));
    }

    @Test
    public void forgotPasswordThenLogIn() throws Exception {
        // The account is created and then signed out locally, so the reset has a real address to
        // send to.
        TestSupport.signIn("pw@example.com");
        UserPrefs.getInstance().clearUser();
        LoginActivity login = startLogin();
        login.findViewById(R.id.log_in_email).performClick();
        ShadowLooper.idleMainLooper();
        type(login, R.id.email, "pw@example.com");
        login.findViewById(R.id.forgot_password).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(login) instanceof ForgotPasswordFragment);
        // The address typed on the log-in form is expected to carry over into the forgot-password
        // form.
        assertEquals("pw@example.com", ((EditText) login.findViewById(R.id.email)).getText().toString());

        // A string with no "@" is rejected locally with a toast.
        type(login, R.id.email, "pw-at-example");
        login.findViewById(R.id.reset_password).performClick();
        assertEquals(login.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        // An address with no account gets a server answer, so the toast is awaited rather than
        // read at once.
        type(login, R.id.email, "nobody@example.com");
        login.findViewById(R.id.reset_password).performClick();
        waitFor(() -> login.getString(R.string.login_send_pass_no_account).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.email, "pw@example.com");
        login.findViewById(R.id.reset_password).performClick();
        // A successful reset sends the user back to the log-in form and shows the success toast.
        waitFor(() -> fragment(login) instanceof RegisterLoginFragment);
        assertEquals(login.getString(R.string.login_send_pass_success), ShadowToast.getTextOfLatestToast());

        // The reset link starts at the first "http" in the mail. The password and confirm
        // parameters are appended with "&", so the link is expected to have a query string
        // already; the POST sets the new password as the reset page would.
        String mail = server.lastMessageTo("pw@example.com");
        HttpURLConnection set = (HttpURLConnection) new URL(mail.substring(mail.indexOf("http"))
                + "&password=secret1&confirm=secret1").openConnection();
        set.setRequestMethod("POST");
        assertEquals(200, set.getResponseCode());

        type(login, R.id.email, "pw@example.com");
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.next).performClick();
        waitFor(() -> login.getString(R.string.invalid_password).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password, "secret1");
        ((TextView) login.findViewById(R.id.password)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        waitFor(login::isFinishing);
        // An existing user goes to HomeActivity only, without the walk-through that new sign-ups
        // get.
        assertEquals(Arrays.asList(HomeActivity.class.getName()), startedClasses(login));
    }

    @Test
    public void authErrorsShowTheirMessages() throws Exception {
        LoginActivity login = startLogin();
        login.findViewById(R.id.log_in_email).performClick();
        ShadowLooper.idleMainLooper();
        // The first three error types map to the app's own strings; the unknown type UserNotFound
        // falls back to the event's friendly_message. Every event carries that message, so only
        // the unknown type shows it.
        String[][] toasts = {{"InvalidPassword", login.getString(R.string.invalid_password)},
                {"PasswordRequired", login.getString(R.string.account_exists)},
                {"InvalidReferralCode", login.getString(R.string.invalid_referral_code)},
                {"UserNotFound", "No account here."}};
        for (String[] t : toasts) {
            // The toast is read right after posting, with no looper idle, so the activity has to
            // handle the event during post.
            EventBus.post(error("\"error_type\":\"" + t[0] + "\",\"friendly_message\":\"No account here.\""));
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        next(login); // the location permission prompt of onStart, if it was recorded
        // Each address is marked on the server as belonging to another app, and logging in with it
        // starts DualUserExceptionActivity.
        Intent[] duals = new Intent[3];
        String[] apps = {"Sample_App", "partner_app", "other"};
        for (int i = 0; i < apps.length; i++) {
            server.markOtherApp(apps[i] + "@example.com", apps[i]);
            type(login, R.id.email, apps[i] + "@example.com");
            type(login, R.id.password, "secret1");
            login.findViewById(R.id.next).performClick();
            // peekNextStartedActivity polls without consuming the intent, and next then takes it.
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            duals[i] = next(login);
            assertEquals(DualUserExceptionActivity.class.getName(), duals[i].getComponent().getClassName());
        }
        // The Sample_App intent carries exactly one extra, and the started screen's message
        // contains that extra's key.
        assertEquals(1, duals[0].getExtras().size());
        DualUserExceptionActivity shown = start(DualUserExceptionActivity.class, duals[0]);
        String key = duals[0].getExtras().keySet().iterator().next();
        assertTrue(((TextView) shown.findViewById(R.id.dual_user_message)).getText().toString().contains(key));
        assertNotNull(duals[1].getExtras());
        // For the unrecognised app name the intent carries no extras bundle at all.
        assertEquals(null, duals[2].getExtras());
    }

    @Test
    public void facebookSignUpWithAndWithoutCode() throws Exception {
        // Sets the account the Facebook sign-in hands back, so no real Facebook login takes place.
        FacebookSdk.setSignedInAccount("fb1@example.com", "Fay", "Book");
        LoginActivity first = startLogin();
        first.findViewById(R.id.login_facebook_delegate).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(first) instanceof FacebookSignUpFragment);
        // Choosing no code finishes the sign-up at once, with no referral credit.
        first.findViewById(R.id.no_code).performClick();
        waitFor(first::isFinishing);
        assertEquals(Arrays.asList(HomeActivity.class.getName(), WalkThroughActivity.class.getName()), startedClasses(first));
        assertEquals("Fay", stored("first_name"));
        // The first user's referral code is kept for the second sign-up.
        String code = UserPrefs.getInstance().getReferralCode();

        started.remove(0).close(); // the finished screen goes, as it would
        UserPrefs.getInstance().clearUser();
        FacebookSdk.setSignedInAccount("fb2@example.com", "Ben", "Book");
        LoginActivity second = startLogin();
        second.findViewById(R.id.login_facebook_delegate).performClick();
        ShadowLooper.idleMainLooper();
        type(second, R.id.referral_code, code);
        second.findViewById(R.id.get_started).performClick();
        final ViewSwitcher switcher = (ViewSwitcher) second.findViewById(R.id.switcher);
        // With a code, the switcher first shows its second child. The screen stays open until the
        // looper clock moves on 2500 ms, and only then finishes.
        waitFor(() -> switcher.getDisplayedChild() == 1);
        assertFalse(second.isFinishing());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(second.isFinishing());
        assertEquals(Arrays.asList(HomeActivity.class.getName(), WalkThroughActivity.class.getName()), startedClasses(second));
        // The second user gets the referral credit, just as the email sign-up does.
        assertEquals(30, UserPrefs.getInstance().getCreditBalance());
    }

    @Test
    public void walkThroughPagesToDone() {
        // Three pages, 0 to 2. The button reads next until the last page, where it shows
        // done_caps; a click on the last page finishes the activity.
        WalkThroughActivity walk = start(WalkThroughActivity.class, null);
        TextView next = (TextView) walk.findViewById(R.id.next);
        next.performClick();
        ShadowLooper.idleMainLooper();
        // viewPager is read straight from the activity's field.
        assertEquals(1, walk.viewPager.getCurrentItem());
        assertEquals(walk.getString(R.string.next), next.getText().toString());
        next.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, walk.viewPager.getCurrentItem());
        assertEquals(walk.getString(R.string.done_caps), next.getText().toString());
        assertFalse(walk.isFinishing());
        next.performClick();
        assertTrue(walk.isFinishing());
    }

    /**
     * The permission is granted before the start, so the screen opens past the location rationale
     * onto the login choice that the tests click.
     */
    private LoginActivity startLogin() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = start(LoginActivity.class, null);
        ShadowLooper.idleMainLooper();
        return login;
    }

    private static Fragment fragment(FragmentActivity activity) {
        // Only the fragment placed in R.id.container counts as the current screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static AppErrorEvent error(String fields) {
        // The fields are wrapped as {"error":true,…}, so callers pass comma-joined JSON members
        // with no braces.
        return new AppErrorEvent(ApiResponse.parse("{\"error\":true," + fields + "}"));
    }
}
