/*
 * Checks under Robolectric the rules the receipt screens rely on. These are how Receipt reads the
 * server's JSON, how UserPrefs takes null fields, how ReceiptStore keeps and returns rows, and how
 * QueuedReceiptStore keeps part files across a restart. The json helper builds one server receipt
 * with a fixed total, shop, image, flag and last update; only the id, state, upload time and
 * credits vary. setUp resets the shared singletons so each test starts from an empty database and
 * queue. ReceiptsTestSupport.restart drops the queue instance, so the next getInstance loads only
 * what was saved.
 */
package com.fenlevo.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.fenlevo.receiptcapture.QueuedReceiptStore;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.receipts.ReceiptsTestSupport;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the receipt jobs rest on: the server's receipt JSON, the SQLite store, the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptRulesTest {

    @Before
    public void setUp() {
        ReceiptsTestSupport.reset();
    }

    private static JSONObject json(int id, String state, String uploaded, int credits) throws JSONException {
        // receipt_message holds the text "null", which Receipt reads as an empty message.
        return new JSONObject().put("id", id).put("upload_datetime", uploaded).put("state", state)
                .put("rdl", new JSONObject().put("total", "12.34").put("banner", new JSONObject().put("name", "Corner Shop")))
                .put("gameengine", new JSONObject().put("credits", credits).put("type", "CREDITS"))
                .put("images", new JSONArray().put(new JSONObject().put("mobile", "http://127.0.0.1/1")))
                .put("last_update", 1500000060).put("mark_incorrect", true).put("receipt_message", "null");
    }

    @Test
    public void serverDatesAndStatesParse() throws JSONException {
        Receipt complete = new Receipt(json(7, "COMPLETE", "2017-07-14T02:40:00", 5));
        // The upload time is kept in epoch seconds.
        assertEquals(1500000000, complete.getUploadedTime());
        assertEquals(Receipt.ReceiptState.COMPLETE, complete.getState());
        assertFalse(complete.isFailed());
        assertEquals("", complete.getMessage());
        assertEquals("12.34", complete.getTotal());
        assertEquals(Arrays.asList("http://127.0.0.1/1"), complete.getImageUrls());

        Receipt duplicate = new Receipt(json(8, "DUPLICATE", "2017-07-14 02:40:00", 0));
        // An upload time with a space instead of the T gives the same second.
        assertEquals(1500000000, duplicate.getUploadedTime());
        // DUPLICATE counts as failed.
        assertTrue(duplicate.isFailed());
        // Completed without credits: it did not qualify.
        assertTrue(new Receipt(json(9, "COMPLETE", "2017-07-14T02:40:00", 0)).isNotQualified());

        // An unknown state and an unparseable upload time both make the constructor throw
        // IllegalArgumentException.
        for (JSONObject bad : new JSONObject[]{json(10, "LOST", "2017-07-14T02:40:00", 5), json(11, "COMPLETE", "yesterday", 5)}) {
            try {
                new Receipt(bad);
                fail();
            } catch (IllegalArgumentException expected) {
                // The message carries the whole JSON.
            }
        }
    }

    @Test
    public void statusTextNamesTheShopOnlyForReceiptsThatDidNotFail() throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        // A receipt with credits shows the shop name, while a completed one with 0 credits and a
        // duplicate show their state texts instead.
        assertEquals("Corner Shop", new Receipt(json(7, "COMPLETE", "2017-07-14T02:40:00", 5)).getStatusText(context));
        assertEquals(context.getString(R.string.receipt_state_not_qualify),
                new Receipt(json(8, "COMPLETE", "2017-07-14T02:40:00", 0)).getStatusText(context));
        assertEquals(context.getString(R.string.receipt_state_duplicate),
                new Receipt(json(9, "DUPLICATE", "2017-07-14T02:40:00", 0)).getStatusText(context));
    }

    @Test
    public void userPrefsSkipNullListsAndDrawingInfo() throws JSONException {
        // Null lists and drawing info are skipped without throwing, and the other fields are still
        // read.
        UserPrefs.getInstance().updateFromJson(new JSONObject().put("email", "ann@example.com")
                .put("lottery_multipliers", JSONObject.NULL).put("campaigns", JSONObject.NULL)
                .put("surveys", JSONObject.NULL).put("drawing_info", JSONObject.NULL));
        assertEquals("ann@example.com", UserPrefs.getInstance().getEmail());
    }

    @Test
    public void storeKeepsOneRowPerIdNewestFirstAndReadsBackWhatItWrote() throws JSONException {
        ReceiptStore store = ReceiptStore.getInstance();
        store.save(new Receipt(json(7, "SUBMITTED", "2017-07-14T02:40:00", 0)));
        store.save(new Receipt(json(8, "DUPLICATE", "2017-07-15T02:40:00", 0)));
        // Saving id 7 again replaces its row instead of adding one, so two rows remain and 7 now
        // reads COMPLETE.
        store.save(new Receipt(json(7, "COMPLETE", "2017-07-14T02:40:00", 5)));
        assertEquals(2, store.count());
        List<Receipt> all = store.getAllReceipts();
        // Receipt 8 was uploaded a day later than 7, so it comes first.
        assertEquals(8, all.get(0).getId());
        Receipt seven = store.getReceiptById(7);
        assertEquals(Receipt.ReceiptState.COMPLETE, seven.getState());
        // Credits, shop, mark_incorrect, last_update and the image URLs all come back from SQLite
        // as written.
        assertEquals("5 Corner Shop true 1500000060 [http://127.0.0.1/1]", seven.getCredits() + " " + seven.getBannerName()
                + " " + seven.isMarkedIncorrect() + " " + seven.getLastUpdated() + " " + seven.getImageUrls());
        assertNull(store.getReceiptById(99));

        store.delete(seven);
        assertNull(store.getReceiptById(7));
        // A receipt the game engine has not seen yet is stored with no credits.
        JSONObject noReward = json(12, "SUBMITTED", "2017-07-14T02:40:00", 0);
        noReward.remove("gameengine");
        store.save(new Receipt(noReward));
        // With no gameengine object, the credits default to 0.
        assertEquals(0, store.getReceiptById(12).getCredits());
        for (int id = 100; id < 251; id++) {
            store.insert(new Receipt(json(id, "COMPLETE", "2017-07-14T02:40:00", 5)));
        }
        // Rows 8 and 12 plus ids 100 to 250 make 153, yet getAllReceipts returns 150, so the list
        // stops at that size.
        assertEquals(150, store.getAllReceipts().size());
    }

    @Test
    public void queueCountsPartsAtOnceKeepsThemWhenSavedAndClearDeletesTheFiles() throws Exception {
        QueuedReceiptStore queue = QueuedReceiptStore.getInstance(RuntimeEnvironment.getApplication());
        File first = queue.newPartFile();
        File second = queue.newPartFile();
        // newPartFile adds each path to the queue at once, in the order the files were made.
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), queue.getPaths());
        // Parts not saved are gone after a restart.
        ReceiptsTestSupport.restart();
        // Parts that were never saved are gone once the queue is loaded again.
        assertFalse(QueuedReceiptStore.getInstance(RuntimeEnvironment.getApplication()).hasParts());

        ReceiptsTestSupport.queue("top", "bottom");
        List<String> saved = QueuedReceiptStore.getInstance(RuntimeEnvironment.getApplication()).getPaths();
        ReceiptsTestSupport.restart();
        queue = QueuedReceiptStore.getInstance(RuntimeEnvironment.getApplication());
        // Saved parts come back with the same paths after a restart.
        assertEquals(saved, queue.getPaths());

        queue.clear();
        // clear deletes the part files as well as the list, and the empty queue survives a
        // restart.
        assertFalse(new File(saved.get(0)).exists());
        ReceiptsTestSupport.restart();
        assertFalse(QueuedReceiptStore.getInstance(RuntimeEnvironment.getApplication()).hasParts());
    }
}
