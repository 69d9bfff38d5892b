/*
 * Runs GCM task services under Robolectric by starting them with the ACTION_TASK_READY intent and
 * watching which start id they stop themselves with. CollectorTaskService must start
 * CollectorService only while the SDK runs, yet stop itself in both cases. SlowTaskService below
 * shows that BaseGcmTaskService runs one service's tasks one after another.
 */
package com.talvato.android.quinoa.lib;

import static com.talvato.android.quinoa.lib.SdkTestSupport.app;
import static com.talvato.android.quinoa.lib.SdkTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenlevo.TestSupport;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GcmTaskRunTest {

    private static final Intent TASK_READY = new Intent("com.google.android.gms.gcm.ACTION_TASK_READY");

    @Test
    public void collectorTaskStartsTheCollectorAndStopsTheService() throws Exception {
        startSdk(true);

        final CollectorTaskService service = Robolectric.buildService(CollectorTaskService.class, TASK_READY)
                .create().startCommand(0, 3).get();

        // The task runs off the main thread, so the test waits for stopSelf with start id 3, the
        // id just passed in.
        TestSupport.waitFor(() -> shadowOf(service).getStopSelfId() == 3);
        assertEquals(CollectorService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void stoppedSdkSkipsTheTaskButStopsTheService() throws Exception {
        startSdk(true);
        Sense360.stop(app());

        final CollectorTaskService service = Robolectric.buildService(CollectorTaskService.class, TASK_READY)
                .create().startCommand(0, 4).get();

        // The stop still arrives with this start's id, 4, although no collector is started.
        TestSupport.waitFor(() -> shadowOf(service).getStopSelfId() == 4);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void tasksOfOneServiceRunOneAtATime() throws Exception {
        startSdk(true);
        SlowTaskService service = Robolectric.buildService(SlowTaskService.class, TASK_READY).create().get();

        for (int startId = 1; startId <= 3; startId++) {
            // Three starts in a row without waiting, so any overlap between runs would show.
            service.onStartCommand(TASK_READY, 0, startId);
        }

        TestSupport.waitFor(() -> SlowTaskService.runs.get() == 3);
        // A peak of 1 means no two runs were ever inside onRunTask at once.
        assertEquals(1, SlowTaskService.mostAtOnce.get());
    }

    /** A task that takes a while and counts how many of its runs overlap. */
    public static class SlowTaskService extends BaseGcmTaskService {
        /**
         * Static and atomic because the runs happen on other threads; they are never reset, so
         * they count across every use of this class.
         */
        static final AtomicInteger running = new AtomicInteger();
        static final AtomicInteger mostAtOnce = new AtomicInteger();
        static final AtomicInteger runs = new AtomicInteger();

        @Override
        public int onRunTask(TaskParams params) {
            // Takes the running count after this run joins and keeps the larger of it and the peak
            // so far.
            mostAtOnce.accumulateAndGet(running.incrementAndGet(), Math::max);
            try {
                // The 50 ms pause keeps each run open long enough for a concurrent one to be
                // counted.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            running.decrementAndGet();
            runs.incrementAndGet();
            return GcmNetworkManager.RESULT_SUCCESS;
        }
    }
}
