/*
 * Runs the cash-out screens against the StubServer for a freshly signed-in account. server.credit
 * sets the coin balance, and the helpers verify the email, the phone and the survey over raw HTTP
 * where a job needs them. start waits for the cashout_home fragment, and find searches that
 * fragment's list headers, where the home views live. currentFragment flushes pending fragment
 * transactions, so a fragment committed by a click can be read at once. 100 coins count as one
 * dollar, and a cash-out takes whole dollars only: 1250 coins give $12.00 and leave 50.
 */
package com.fenlevo.receiptlottery.cashout;

import static com.fenlevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.AppConfig;
import com.fenlevo.TestSupport;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.receiptlottery.HomeActivity;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.WebViewActivity;
import com.fenlevo.utils.SpanUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The cash-out jobs, run from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CashoutTest {

    private static final String EMAIL = "cash@example.com";
    /**
     * The digits of the number typed as "(415) 555-1234"; messages sent to that number are looked
     * up by this form.
     */
    private static final String PHONE = "4155551234";

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(EMAIL);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 1 and the minimum: the drawer opens the home; under the minimum PayPal shows the minimum screen. */
    @Test
    public void homeFromDrawerUnderMinimum() {
        server.credit(EMAIL, 0, 350);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.actions);
        // Every drawer item is a MenuItem, and the loop clicks the one whose id is nav_cashout.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((MenuItem) drawer.getAdapter().getItem(i)).getItemId() == R.id.nav_cashout) {
                drawer.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CashoutActivity.class.getName(), next.getComponent().getClassName());
        final CashoutActivity a = start(next).get();

        assertEquals("350", text(find(a, R.id.coin_balance)));
        // 350 coins at 100 per dollar show as $3.50.
        assertEquals("$3.50 cash value", text(find(a, R.id.unclaimed_cash)));
        assertEquals(View.VISIBLE, find(a, R.id.cashout_minimum).getVisibility());
        assertEquals(View.VISIBLE, find(a, R.id.empty_history).getVisibility());
        assertEquals(View.VISIBLE, find(a, R.id.start_survey).getVisibility());

        find(a, R.id.paypal_method).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(currentFragment(a) instanceof CashoutMinimumFragment);

        // The server refuses a cash-out under the minimum; its message shows in a snackbar.
        a.submitCashout(EMAIL);
        waitFor(() -> snackbarText(a) != null);
        assertEquals("You need at least $10.00 in coins to cash out.", snackbarText(a));

        a.onBackPressed();
        find(a, R.id.cashout_instructions_link).performClick();
        ShadowLooper.idleMainLooper();
        // Back leaves the minimum screen, and the instructions link opens a fragment describing
        // the payout time.
        assertTrue(text(currentFragment(a).getView().findViewById(R.id.cashout_instructions3)).contains("within 5 business days"));
    }

    /** Job 2 and the email check: PayPal form, confirm, coins taken, history row and its detail. */
    @Test
    public void cashOutToPaypal() throws Exception {
        server.credit(EMAIL, 0, 1250);
        // All three gates are passed outside the app before the cash-out screen opens.
        verifyEmailPhoneAndSurvey();
        final CashoutActivity a = start(new Intent(RuntimeEnvironment.getApplication(), CashoutActivity.class)).get();
        // With 1250 coins the minimum notice is hidden.
        assertEquals(View.GONE, find(a, R.id.cashout_minimum).getVisibility());

        find(a, R.id.paypal_method).performClick();
        ShadowLooper.idleMainLooper();
        View form = currentFragment(a).getView();
        assertEquals("$12.00", text(form.findViewById(R.id.reward)));
        assertTrue(text(form.findViewById(R.id.left_over)).startsWith("$0.50 (50 coins)"));
        EditText email = (EditText) form.findViewById(R.id.email);
        Button submit = (Button) form.findViewById(R.id.submit);
        // The submit button stays disabled until the address has a domain part with a dot.
        email.setText("pay@example");
        assertFalse(submit.isEnabled());
        email.setText("pay@example.com");
        assertTrue(submit.isEnabled());
        submit.performClick();

        waitFor(() -> currentFragment(a) instanceof CashoutConfirmFragment);
        assertTrue(text(currentFragment(a).getView().findViewById(R.id.description1)).contains("pay@example.com"));
        a.onBackPressed();
        // Back returns to the home screen, which reloads the balance: 1250 − 1200 = 50 coins.
        waitFor(() -> "50".equals(text(find(a, R.id.coin_balance))));

        ListView list = homeList(a);
        // Headers come first in a HeaderViewListAdapter, so the first history row sits at an index
        // equal to the header count.
        int row = ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount();
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("$12.00 to PayPal", text(item.findViewById(R.id.description)));
        assertEquals("Requested", text(item.findViewById(R.id.status)));
        list.performItemClick(item, row, row);
        ShadowLooper.idleMainLooper();
        assertTrue(text(currentFragment(a).getView().findViewById(R.id.description)).contains("in progress"));
    }

    /** Job 3: every token option shows whole; one bought with coins; balances come back from the server. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void buyTokensWithCoins() {
        server.credit(EMAIL, 0, 300);
        int tokens = UserPrefs.getInstance().getCreditBalance();
        final CashoutActivity a = start(new Intent(RuntimeEnvironment.getApplication(), CashoutActivity.class)).get();
        GridView grid = (GridView) find(a, R.id.token_grid_view);
        // The grid loads its four token options from the server.
        waitFor(() -> grid.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            // Every cell's bottom must lie within the grid, which needs the taller h1000dp screen.
            assertTrue(grid.getChildAt(i).getBottom() <= grid.getHeight());
        }

        // Option 2 costs more than the 300 coins, so it is refused locally with a toast.
        grid.performItemClick(null, 2, 2);
        assertEquals(a.getString(R.string.buy_tokens_cannot_afford), ShadowToast.getTextOfLatestToast());

        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        View form = currentFragment(a).getView();
        assertEquals("10 game tokens", text(form.findViewById(R.id.tokens)));
        assertEquals("for 100 coins", text(form.findViewById(R.id.coin_cost)));
        form.findViewById(R.id.submit).performClick();

        waitFor(() -> currentFragment(a) instanceof BuyTokensConfirmFragment);
        // Token credits go up by exactly the 10 bought, read from UserPrefs.
        assertEquals(tokens + 10, UserPrefs.getInstance().getCreditBalance());
        a.onBackPressed();
        // 300 − 100 = 200 coins once the home screen reloads.
        waitFor(() -> "200".equals(text(find(a, R.id.coin_balance))));
    }

    /** Job 4 and the code entry: number sent, code typed with delete, a wrong code, then success. */
    @Test
    public void phoneVerification() {
        CashoutActivity cashout = start(new Intent(RuntimeEnvironment.getApplication(), CashoutActivity.class)).get();
        find(cashout, R.id.start_code_verification).performClick();
        final ConfirmAccountActivity a = Robolectric.buildActivity(ConfirmAccountActivity.class,
                shadowOf(cashout).getNextStartedActivity()).setup().get();

        ((EditText) a.findViewById(R.id.phone_number)).setText("(415) 555-1234");
        a.findViewById(R.id.send_code).performClick();
        waitFor(() -> currentFragment(a) instanceof EnterCodeFragment);
        View pad = currentFragment(a).getView();
        assertEquals("Enter the code we sent to (415) 555 - 1234", text(pad.findViewById(R.id.enter_code_tv)));
        // Every non-digit of the message is stripped, leaving the code.
        String code = server.lastMessageTo(PHONE).replaceAll("\\D", "");
        // The wrong code's first digit differs from the real code's, so it can never match: a code
        // starting with 9 gets 0000, any other gets 9999.
        String wrong = code.startsWith("9") ? "0000" : "9999";

        Button enter = (Button) pad.findViewById(R.id.enter_btn);
        // The fifth digit is ignored, so the entry holds four digits, and four digits enable the
        // enter button.
        type(pad, wrong + "5");
        assertEquals(wrong, text(pad.findViewById(R.id.code_number)));
        assertTrue(enter.isEnabled());
        pad.findViewById(R.id.num_delete).performClick();
        assertFalse(enter.isEnabled());
        // Re-enters the digit just deleted; every digit of wrong is the same.
        type(pad, wrong.substring(3));
        enter.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("That code is not correct. Please try again.",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));

        // Four deletes clear the entry before the real code is typed.
        for (int i = 0; i < 4; i++) {
            pad.findViewById(R.id.num_delete).performClick();
        }
        type(pad, code);
        enter.performClick();
        waitFor(() -> currentFragment(a) instanceof ValidationSuccessFragment);
        currentFragment(a).getView().findViewById(R.id.enter_btn).performClick();
        // The success screen's button closes the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** Job 5: the verification email is sent; the change-email page opens. */
    @Test
    public void emailVerification() {
        CashoutActivity cashout = start(new Intent(RuntimeEnvironment.getApplication(), CashoutActivity.class)).get();
        find(cashout, R.id.start_email_verification).performClick();
        VerifyEmailActivity a = Robolectric.buildActivity(VerifyEmailActivity.class,
                shadowOf(cashout).getNextStartedActivity()).setup().get();
        assertEquals(EMAIL, text(a.findViewById(R.id.email)));

        a.findViewById(R.id.send_verification).performClick();
        waitFor(() -> a.getString(R.string.verify_email_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The mailed text must contain the verification path with its token.
        assertTrue(server.lastMessageTo(EMAIL).contains("mobile/verifyemail?token="));

        a.findViewById(R.id.change_email).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The data is the relative page path, with no server URL prepended.
        assertEquals("mobile/changeemail", page.getDataString());
    }

    /** Job 6: the cash-out gate offers the survey in a snackbar; answered, it shows done on return. */
    @Test
    public void surveyStepBeforeCashout() throws Exception {
        server.credit(EMAIL, 0, 1000);
        ActivityController<CashoutActivity> controller = start(new Intent(RuntimeEnvironment.getApplication(), CashoutActivity.class));
        final CashoutActivity a = controller.get();

        find(a, R.id.paypal_method).performClick();
        // setUp does not answer the survey, so the PayPal click is held back with the survey
        // snackbar.
        waitFor(() -> snackbarText(a) != null);
        assertEquals(a.getString(R.string.cashout_snackbar_survey), snackbarText(a));
        // snackbar is read straight from the activity's field, and its action opens the survey
        // page.
        a.snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("mobile/survey", page.getDataString());

        // The survey is answered by POSTing to the server, as the page would do.
        http("POST", "mobile/survey?gender=female&age=30&session_key=" + session());
        // The activity is stopped and restarted, as when the user comes back from the page, and
        // the check mark is expected after that return.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> find(a, R.id.complete_survey_check).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(a, R.id.start_survey).getVisibility());
    }

    /** The PayPal left-over line's two highlights: each styles its own part, even the same text twice. */
    @Test
    public void twoHighlightsStyleTheirOwnParts() {
        SpannableString s = SpanUtils.buildTwoHighlightedText(android.R.color.black, R.color.rl_blue, "", "5", "coins and", "5");
        ForegroundColorSpan[] first = s.getSpans(0, 1, ForegroundColorSpan.class);
        // Both highlighted parts are "5", so each span has to be placed by position; the test
        // expects one at offset 0 and one at offset 12, the second in rl_blue.
        ForegroundColorSpan[] second = s.getSpans(12, 13, ForegroundColorSpan.class);
        assertEquals(1, first.length);
        assertEquals(1, second.length);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.rl_blue), second[0].getForegroundColor());
    }

    /** The status mapping: labels in any case, unknown ones as requested, each with its own text. */
    @Test
    public void statusMapping() throws Exception {
        assertEquals(CashoutStatus.COMPLETED, CashoutStatus.fromLabel("completed"));
        assertEquals(CashoutStatus.UNCLAIMED, CashoutStatus.fromLabel("UNCLAIMED"));
        // An unknown label maps to REQUESTED, while matching ignores case.
        assertEquals(CashoutStatus.REQUESTED, CashoutStatus.fromLabel("Lost"));
        CashoutHistoryItem item = CashoutHistoryItem.parse(new JSONObject(
                "{\"amount\":\"$5.00\",\"status\":\"Returned\",\"payment_type\":\"paypal\",\"requested_dt\":\"2016-03-07 10:00:00\"}"));
        // The status text keeps the server's own label, "Returned", rather than a text taken from
        // the enum.
        assertEquals("Returned", item.getStatusText());
        // The date is reduced to a short month and a day, with no year or time.
        assertEquals("Mar 7", item.getRequestedDateText());
        assertEquals("Paid", CashoutStatus.COMPLETED.getDescription(PaymentMethod.PAYPAL));
    }

    // Helpers.

    private static ActivityController<CashoutActivity> start(Intent intent) {
        // The home fragment appears after setup, so the test polls until its list exists.
        final ActivityController<CashoutActivity> controller = Robolectric.buildActivity(CashoutActivity.class, intent).setup();
        waitFor(() -> homeList(controller.get()) != null);
        return controller;
    }

    private static ListView homeList(CashoutActivity a) {
        Fragment home = a.getSupportFragmentManager().findFragmentByTag("cashout_home");
        // The home fragment's root view is the ListView itself. null is returned while the
        // fragment is not there yet, which lets waitFor poll on it.
        return home == null ? null : (ListView) home.getView();
    }

    /** A view of the home screen, looked up in its list headers (they are not all laid out). */
    private static View find(CashoutActivity a, int id) {
        ListView list = homeList(a);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getHeadersCount(); i++) {
            // getView with a null convertView returns the header view itself, whether or not it
            // has been laid out.
            View view = adapter.getView(i, null, list).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // null when no header holds the id.
        return null;
    }

    private static Fragment currentFragment(FragmentActivity a) {
        // Flushes pending commits, so a fragment added by a click can be found without idling the
        // looper.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String snackbarText(CashoutActivity a) {
        // The snackbar is expected inside fragment_container; null while none is showing, so
        // waitFor can poll.
        ViewGroup container = (ViewGroup) a.findViewById(R.id.fragment_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof Snackbar.SnackbarLayout) {
                return text(container.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text));
            }
        }
        return null;
    }

    private static void type(View pad, String digits) {
        int[] keys = {R.id.num_zero, R.id.num_one, R.id.num_two, R.id.num_three, R.id.num_four,
                R.id.num_five, R.id.num_six, R.id.num_seven, R.id.num_eight, R.id.num_nine};
        for (char c : digits.toCharArray()) {
            // c − '0' indexes keys, so digits must hold only 0 to 9.
            pad.findViewById(keys[c - '0']).performClick();
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String session() throws Exception {
        // URL-encoded because the key goes into a query string.
        return URLEncoder.encode(UserPrefs.getInstance().getSessionKey(), "UTF-8");
    }

    private static String http(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.getServerUrl() + path).openConnection();
        c.setRequestMethod(method);
        // getInputStream throws on an error status, so a failed request fails the test.
        return IOUtils.toString(c.getInputStream(), "UTF-8");
    }

    /** What the user does outside the app: the mailed link, the texted code, the survey page. */
    private void verifyEmailPhoneAndSurvey() throws Exception {
        String user = "api/user/" + UserPrefs.getInstance().getId() + "/";
        // Asks the server to send the verification mail, then follows its link from "mobile/"
        // onwards against the app's server URL.
        http("POST", user + "emailverification?session_key=" + session());
        String link = server.lastMessageTo(EMAIL);
        http("GET", link.substring(link.indexOf("mobile/")));
        // The send call returns a reference id, and the validate call needs it together with the
        // texted code.
        String ref = new JSONObject(http("POST", user + "verify/send?phone_number=" + PHONE + "&session_key=" + session()))
                .getString("verification_code_reference_id");
        String code = server.lastMessageTo(PHONE).replaceAll("\\D", "");
        http("POST", user + "verify/validate?phone_number=" + PHONE + "&verify_code=" + code
                + "&verification_code_reference_id=" + ref + "&session_key=" + session());
        // The survey answer is the last gate before cash-out.
        http("POST", "mobile/survey?gender=male&age=40&session_key=" + session());
    }
}
