/*
 * Tests the receipt screens against a stub server: the list and its sync, a receipt's detail and
 * image viewer, deletion, and the report-error web page. setUp resets the receipt test state,
 * starts the server, signs in and uploads the same picture twice, so valid holds a receipt that
 * earned tokens and duplicate one rejected as a repeat. Background work runs only when runServices
 * is called, so each test calls it and then polls with waitFor. The helpers build activities, read
 * text and list rows, and GET server paths with the session key.
 */
package com.fenlevo.receiptlottery.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevo.TestSupport;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.WebViewActivity;
import com.fenlevo.receipts.ReceiptStore;
import com.fenlevo.receipts.UserPrefs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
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
import org.robolectric.shadows.ShadowScaleGestureDetector;

import stubserver.StubServer;

/** Jobs 5 to 8: the receipt list and its sync, a receipt's detail and images, delete, report an error. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptListTest {

    private StubServer server;
    /**
     * Server ids from the two uploads, in upload order.
     */
    private int valid, duplicate;

    @Before
    public void setUp() {
        // Reset before the server starts and the user signs in, so nothing from an earlier test is
        // left.
        ReceiptsTestSupport.reset();
        server = TestSupport.startServer();
        TestSupport.signIn("lister@example.com");
        // Two receipts on the server: one that earned tokens, then the same picture again.
        valid = ReceiptsTestSupport.upload("a receipt");
        duplicate = ReceiptsTestSupport.upload("a receipt");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The list activity's rows live in the ListView with the platform id android.R.id.list.
     */
    private ListView rows(ReceiptListActivity list) {
        return (ListView) list.findViewById(android.R.id.list);
    }

    private DetailedReceiptActivity detail(int id) {
        return Robolectric.buildActivity(DetailedReceiptActivity.class,
                DetailedReceiptActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsQueuedAndStoredReceiptsAndPullToRefreshSyncs() {
        // A new phone: nothing stored yet, one receipt waiting to upload.
        ReceiptStore.getInstance().deleteAll();
        // With the store emptied, the list holds only the queued receipt, shown as a single row.
        ReceiptsTestSupport.queue("waiting");
        ReceiptListActivity list = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, QueuedReceiptFragment.instance.getView().getVisibility());
        assertEquals(1, rows(list).getCount());

        // Running the services sends the queued receipt and syncs, giving three rows: the queued
        // one plus the two from setUp.
        ReceiptsTestSupport.runServices();
        TestSupport.waitFor(() -> rows(list).getCount() == 3);
        assertTrue(UserPrefs.getInstance().getLastUpdatedDate() > 0);
        View duplicateRow = rows(list).getAdapter().getView(1, null, rows(list));
        assertEquals(list.getString(R.string.receipt_state_duplicate), ((TextView) duplicateRow.findViewById(R.id.bannerView)).getText().toString());

        // Pull to refresh: a sync, and the spinner stops when it ends.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipe_container);
        // Calling onRefresh directly does not start the spinner, so it is set by hand; the test
        // then checks that the sync turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) list.getSupportFragmentManager().findFragmentByTag("receipt_list_tag")).onRefresh();
        ReceiptsTestSupport.runServices();
        TestSupport.waitFor(() -> !swipe.isRefreshing());

        // A row opens its receipt.
        rows(list).performItemClick(null, 2, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Row 2 is the valid receipt, so the started intent must carry the same data as
        // createIntent builds for that id.
        assertEquals(DetailedReceiptActivity.createIntent(list, valid).getData(), opened.getData());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void detailShowsValidAndInvalidReceiptsAndTheImagesZoom() {
        DetailedReceiptActivity detail = detail(valid);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ValidReceiptFragment);
        assertEquals("5", text(detail, R.id.tokens_earned));

        DetailedReceiptActivity invalid = detail(duplicate);
        assertTrue(invalid.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvalidReceiptFragment);
        assertEquals("This receipt was already uploaded.", text(invalid, R.id.receipt_message));

        // Robolectric only records the started intent, so the viewer is built from it by hand.
        detail.findViewById(R.id.receipt_image).performClick();
        Intent images = shadowOf(detail).getNextStartedActivity();
        ReceiptImageActivity viewer = Robolectric.buildActivity(ReceiptImageActivity.class, images).setup().get();
        LinearLayout container = (LinearLayout) viewer.findViewById(R.id.receipt_image_container);
        // Picasso hands its results over in batches a moment later.
        TestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return viewer.findViewById(R.id.progress).getVisibility() == View.GONE;
        });
        assertTrue(((android.widget.ImageView) container.getChildAt(0)).getDrawable() != null);

        // Pinch: damped to a quarter of the gesture, never beyond 2.5.
        ShadowScaleGestureDetector pinch = shadowOf(viewer.scaleDetector);
        // The gesture's change is damped to a quarter: 1.4 gives 1 + 0.4 / 4 = 1.1.
        pinch.setScaleFactor(1.4f);
        pinch.getListener().onScale(viewer.scaleDetector);
        assertEquals(1.1f, container.getScaleX(), 0.001f);
        // A huge factor stops at the 2.5 cap, and scaleY follows scaleX.
        pinch.setScaleFactor(100f);
        pinch.getListener().onScale(viewer.scaleDetector);
        assertEquals(2.5f, container.getScaleY(), 0.001f);
        // Fingers held still keep the zoom.
        pinch.setScaleFactor(1f);
        pinch.getListener().onScale(viewer.scaleDetector);
        assertEquals(2.5f, container.getScaleX(), 0.001f);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheReceiptHereAndOnTheServer() throws Exception {
        // The list is opened first so the test can check its row count after the delete.
        ReceiptListActivity list = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DetailedReceiptActivity detail = detail(valid);

        detail.findViewById(R.id.delete_receipt).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling keeps the detail open and both receipts stored.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(detail.isFinishing());
        assertEquals(2, ReceiptStore.getInstance().count());

        detail.findViewById(R.id.delete_receipt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming finishes the detail and removes the receipt from the local store right away.
        assertTrue(detail.isFinishing());
        assertNull(ReceiptStore.getInstance().getReceiptById(valid));
        assertEquals(1 + 1, rows(list).getCount());
        // The server learns of the delete only when the services run; after that it reports the id
        // as UnknownReceipt.
        ReceiptsTestSupport.runServices();
        TestSupport.waitFor(() -> get("api/receipt/" + valid).contains("UnknownReceipt"));
    }

    @Test
    public void reportAnErrorOpensTheReportPageWhoseFormMarksTheReceipt() throws Exception {
        // The controller is kept so the detail can be paused and resumed around the web page.
        ActivityController<DetailedReceiptActivity> shown = Robolectric.buildActivity(DetailedReceiptActivity.class,
                DetailedReceiptActivity.createIntent(RuntimeEnvironment.getApplication(), valid)).setup();
        DetailedReceiptActivity detail = shown.get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.report_error_btn).getVisibility());
        detail.findViewById(R.id.report_error_btn).performClick();
        Intent report = shadowOf(detail).getNextStartedActivity();
        // The intent carries a relative path; the web activity adds the server address.
        assertEquals("mobile/receipt/" + valid + "/incorrect", report.getDataString());

        shown.pause();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, report).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page URL is the server address plus that path, followed by a query string.
        assertTrue(url.startsWith(System.getProperty("server.url") + "mobile/receipt/" + valid + "/incorrect?"));
        // The user sends the form the page holds.
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write(("session_key=" + UserPrefs.getInstance().getSessionKey() + "&reason=wrong+total").getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(IOUtils.toString(form.getInputStream(), StandardCharsets.UTF_8).contains("Thanks for the report"));

        // Back on the detail, its sync brings the marked receipt: it cannot be reported twice.
        page.finish();
        // Resuming the detail and running the services syncs the receipt again.
        shown.resume();
        ReceiptsTestSupport.runServices();
        TestSupport.waitFor(() -> !ReceiptStore.getInstance().getReceiptById(valid).isMarkedIncorrect());
        ShadowLooper.idleMainLooper();
        // After the sync the report button is hidden, so the receipt cannot be reported a second
        // time.
        assertEquals(View.GONE, detail.findViewById(R.id.report_error_btn).getVisibility());
    }

    private String get(String path) throws Exception {
        URL url = new URL(System.getProperty("server.url") + path
                + (path.contains("?") ? "" : "?session_key=" + UserPrefs.getInstance().getSessionKey()));
        // Reads the whole body as UTF-8 and closes the stream, even on failure.
        try (InputStream in = url.openStream()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }
}
