/*
 * Runs a capture through ReceiptListActivity against a local StubServer and follows the queued
 * receipt's upload in the list's banner, together with the quick trip survey sent with it. setUp
 * resets shared state, signs in, grants the camera and marks the tips as shown, so submit opens
 * the capture screen straight away. captured then plays the camera's part by writing the parts
 * into the queue and returning RESULT_OK. The upload finishes asynchronously. The tests poll with
 * TestSupport.waitFor until QueuedReceiptFragment.uploadTask is null again, then drain the main
 * looper so the banner catches up.
 */
package com.fenlevo.receiptlottery.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenlevo.TestSupport;
import com.fenlevo.receiptcapture.QueuedReceiptStore;
import com.fenlevo.receiptcapture.ReceiptCapturePrefs;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.quicktrip.QuickTripActivity;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.receipts.ReceiptStore;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 3 and 4: the captured receipt uploads from the list's banner, then the quick trip survey. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptUploadTest {

    private StubServer server;
    private ReceiptListActivity list;
    private QueuedReceiptStore queue;

    @Before
    public void setUp() {
        ReceiptsTestSupport.reset();
        // Taken after reset, so this is the fresh singleton instance that getInstance hands out
        // for the rest of the test.
        queue = QueuedReceiptStore.getInstance(RuntimeEnvironment.getApplication());
        server = TestSupport.startServer();
        TestSupport.signIn("shopper@example.com");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Marking the tips as shown makes submit open the capture screen directly instead of the
        // tips first.
        ReceiptCapturePrefs.setCameraTipsShown(app, true);
        list = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds at the end; the failure test puts a new one there
        // before it ends.
        server.stop();
    }

    /** The camera comes back with RESULT_OK and the parts it saved; the list runs its transaction. */
    private void captured(String... parts) {
        list.findViewById(R.id.submit_receipts_button).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(list).getNextStartedActivityForResult();
        // Writes and saves the parts before the result arrives, as the camera would have left
        // them.
        ReceiptsTestSupport.queue(parts);
        shadowOf(list).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Runs the pending fragment transaction, so the banner fragment exists and has a view
        // before the test looks at it.
        list.getSupportFragmentManager().executePendingTransactions();
    }

    private String message() {
        return ((TextView) list.findViewById(R.id.messageView)).getText().toString();
    }

    @Test
    public void uploadStoresTheNewReceiptAndTheQuickTripGoesWithIt() {
        captured("top of the receipt", "bottom of the receipt");
        // Read before the upload, because a successful upload deletes the part files and empties
        // the queue.
        List<String> parts = queue.getPaths();
        View banner = QueuedReceiptFragment.instance.getView();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(list.getString(R.string.qreceipt_state_progress_upload), message());
        assertEquals(View.VISIBLE, list.findViewById(R.id.progress).getVisibility());
        // The survey starts right after capture, with request code 193, while the upload is still
        // in progress.
        ShadowActivity.IntentForResult survey = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(QuickTripActivity.class.getName(), survey.intent.getComponent().getClassName());
        assertEquals(193, survey.requestCode);

        // The quick trip, answered while the receipt uploads.
        QuickTripActivity trip = Robolectric.buildActivity(QuickTripActivity.class, survey.intent).setup().get();
        ((CheckBox) trip.findViewById(R.id.adult_female)).setChecked(true);
        ((CheckBox) trip.findViewById(R.id.girl)).setChecked(true);
        // Pressing done without a rating only raises a toast asking for one.
        trip.findViewById(R.id.done_button).performClick();
        assertEquals(trip.getString(R.string.quick_trip_select_rating), ShadowToast.getTextOfLatestToast());
        RatingBar rating = (RatingBar) trip.findViewById(R.id.rating);
        rating.setRating(4);
        // Calls the listener by hand with fromUser true, as a touch on the bar would.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 4, true);
        assertEquals(View.VISIBLE, trip.findViewById(R.id.thanks_for_feedback).getVisibility());

        // Both conditions are needed: the receipt must be stored and the task field cleared, which
        // marks the upload finished.
        TestSupport.waitFor(() -> ReceiptStore.getInstance().count() == 1 && QueuedReceiptFragment.uploadTask == null);
        // Runs the banner updates posted back to the main thread.
        ShadowLooper.idleMainLooper();
        Receipt receipt = ReceiptStore.getInstance().getAllReceipts().get(0);
        assertEquals(2, receipt.getImageUrls().size());
        assertFalse(queue.hasParts());
        assertFalse(new File(parts.get(0)).exists());
        assertEquals(View.GONE, banner.getVisibility());
        // One stored receipt plus one more row in the list's adapter gives 1 + 1.
        assertEquals(1 + 1, ((ListView) list.findViewById(android.R.id.list)).getCount());

        // The survey reaches the server under the new receipt's id, so it can only be checked once
        // that id exists.
        TestSupport.waitFor(() -> server.tripSurvey(receipt.getId()) != null);
        Map<String, String> answers = server.tripSurvey(receipt.getId());
        // Checked boxes arrive as 1 and unchecked boxes as 0, and the rating of 4 arrives as 80.
        assertEquals("1 1 0 0 80", String.join(" ", answers.get("female"), answers.get("girl"),
                answers.get("male"), answers.get("boy"), answers.get("rating")));
        // Advances the clock a second so that the delayed finish of the survey screen runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(trip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trip).getResultCode());
    }

    @Test
    public void aFailedUploadKeepsThePartsForRetryOrCancel() {
        // With the server down before the capture, every upload attempt in this test fails.
        server.stop();
        captured("the only part");
        TestSupport.waitFor(() -> QueuedReceiptFragment.uploadTask == null);
        ShadowLooper.idleMainLooper();
        // A failed upload leaves the parts queued, the banner showing, the retry button visible
        // and the queued message.
        assertTrue(queue.hasParts());
        assertEquals(View.VISIBLE, QueuedReceiptFragment.instance.getView().getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.retryButton).getVisibility());
        assertEquals(list.getString(R.string.qreceipt_state_queued), message());

        list.findViewById(R.id.retryButton).performClick();
        // The task field is set as soon as retry is clicked, before the attempt fails again.
        assertTrue(QueuedReceiptFragment.uploadTask != null);
        TestSupport.waitFor(() -> QueuedReceiptFragment.uploadTask == null);
        assertTrue(queue.hasParts());

        // Cancel drops the queued parts and hides the banner.
        list.findViewById(R.id.cancelButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(queue.hasParts());
        assertEquals(View.GONE, QueuedReceiptFragment.instance.getView().getVisibility());
        // tearDown then stops this new server instead of stopping the one stopped at the start a
        // second time.
        server = TestSupport.startServer();
    }
}
