package com.fenlevo.receiptlottery.receipts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenlevo.TestSupport;
import com.fenlevo.api.TripQuickSurvey;
import com.fenlevo.receiptcapture.QueuedReceiptStore;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.receipts.ReceiptStore;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.service.ReceiptService;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the receipt tests. */
public class ReceiptsTestSupport {

    private static ServiceController<ReceiptService> service;

    /**
     * A fresh start: the app's singletons outlive a Robolectric test (the sandbox is reused), so
     * each test drops them and starts with an empty database, queue and user.
     */
    public static void reset() {
        ReflectionHelpers.setStaticField(ReceiptStore.class, "instance", null);
        ReflectionHelpers.setStaticField(TripQuickSurvey.class, "instance", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        QueuedReceiptFragment.uploadTask = null;
        service = null;
        restart();
        UserPrefs.getInstance().clearUser();
    }

    /** The queue as a new process sees it: only what was saved. */
    public static void restart() {
        ReflectionHelpers.setStaticField(QueuedReceiptStore.class, "instance", null);
    }

    /** What a capture leaves behind: the parts saved in the queue. */
    public static void queue(String... parts) {
        QueuedReceiptStore queue = QueuedReceiptStore.getInstance(RuntimeEnvironment.getApplication());
        try {
            for (String part : parts) {
                Files.write(queue.newPartFile().toPath(), part.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        queue.save();
    }

    /** Uploads a one-part receipt as the banner does and returns the id of the receipt stored. */
    public static int upload(String part) {
        queue(part);
        final int before = ReceiptStore.getInstance().count();
        QueuedReceiptFragment.startUpload();
        TestSupport.waitFor(() -> ReceiptStore.getInstance().count() > before);
        int newest = 0;
        for (Receipt receipt : ReceiptStore.getInstance().getAllReceipts()) {
            newest = Math.max(newest, receipt.getId());
        }
        return newest;
    }

    /** Android's part: runs the ReceiptService starts the app asked for, on one service instance. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(ReceiptService.class).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }
}
