package com.fenlevo.receiptcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenlevo.receiptlottery.receipts.ReceiptsTestSupport;
import com.fenlevo.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Job 2: a long receipt snapped in parts with Robolectric's camera, previewed, retaken and kept. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptCaptureTest {

    private ActivityController<ReceiptCaptureActivity> controller;
    private ReceiptCaptureActivity activity;
    private ReceiptCaptureFragment fragment;

    @Before
    public void setUp() {
        ReceiptsTestSupport.reset();
        // The device: one rear camera with torch, auto focus and focus areas.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera device = Camera.open(0);
        shadowOf(device.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        shadowOf(device.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        shadowOf(device.getParameters()).setMaxNumFocusAreas(1);
        device.release();

        controller = Robolectric.buildActivity(ReceiptCaptureActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment = (ReceiptCaptureFragment) host.getChildFragmentManager().findFragmentById(R.id.capture_container);
        surfaceCreated();
    }

    /** The device makes the preview's surface. */
    private void surfaceCreated() {
        SurfaceView preview = (SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    private QueuedReceiptStore queue() {
        return QueuedReceiptStore.getInstance(activity);
    }

    /** One frame from the camera, then the slide-up until snapping is allowed again. */
    private void frame() {
        Camera.Size size = fragment.camera.getParameters().getPreviewSize();
        shadowOf(fragment.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        TestSupport.waitFor(() -> fragment.progressView.getVisibility() != android.view.View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragment.cameraReady.get());
    }

    @Test
    public void snapsPartsPreviewsRetakesAndKeeps() {
        assertFalse(activity.findViewById(R.id.done_button).isEnabled());
        // Flash: torch first, the toggle switches to off and remembers it.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, fragment.camera.getParameters().getFlashMode());
        activity.findViewById(R.id.flash_toggle).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, fragment.camera.getParameters().getFlashMode());
        assertEquals(1, ReceiptCapturePrefs.getFlashToggle(activity));

        // The first part: autofocus, then the frame.
        activity.findViewById(R.id.snap_button).performClick();
        assertTrue(shadowOf(fragment.camera).hasRequestedAutoFocus());
        shadowOf(fragment.camera).invokeAutoFocusCallback(true, fragment.camera);
        frame();
        assertEquals(1, queue().getPartCount());
        assertTrue(activity.findViewById(R.id.done_button).isEnabled());

        // Tap to focus on the upper left: a focus area there, and the next snap needs no autofocus.
        SurfaceView preview = (SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(-800, fragment.camera.getParameters().getFocusAreas().get(0).rect.centerX());
        activity.findViewById(R.id.snap_button).performClick();
        frame();
        assertEquals(2, queue().getPartCount());

        // Done: one preview image per part. Retake drops them all and returns to the camera.
        activity.findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.receipt_preview_container)).getChildCount());
        File retaken = new File(queue().getPaths().get(0));
        activity.findViewById(R.id.retake_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, queue().getPartCount());
        assertFalse(retaken.exists() || activity.isFinishing());

        // A new part, then "looks good": the queue is saved and the caller gets RESULT_OK.
        surfaceCreated();
        activity.findViewById(R.id.snap_button).performClick();
        shadowOf(fragment.camera).invokeAutoFocusCallback(true, fragment.camera);
        frame();
        activity.findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.looks_good_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ReceiptsTestSupport.restart();
        assertEquals(1, QueuedReceiptStore.getInstance(RuntimeEnvironment.getApplication()).getPartCount());
    }

    @Test
    public void ninePartsAreTheLimit() {
        for (int i = 0; i < 9; i++) {
            queue().newPartFile();
        }
        activity.findViewById(R.id.snap_button).performClick();
        assertEquals(activity.getString(R.string.max_picture_cap), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(fragment.camera).hasRequestedAutoFocus());
        assertEquals(9, queue().getPartCount());
    }

    @Test
    public void rotatingKeepsTheQueuedPartsShown() {
        activity.findViewById(R.id.snap_button).performClick();
        shadowOf(fragment.camera).invokeAutoFocusCallback(true, fragment.camera);
        frame();
        activity.findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, queue().getPartCount());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.receipt_preview_container)).getChildCount());
    }

    @Test
    public void aCameraInNv16IsSetToNv21() {
        Camera.Parameters params = fragment.camera.getParameters();
        params.setPreviewFormat(ImageFormat.NV16);
        fragment.camera.setParameters(params);
        controller.pause().resume();
        activity.findViewById(R.id.snap_button).performClick();
        shadowOf(fragment.camera).invokeAutoFocusCallback(true, fragment.camera);
        frame();
        assertEquals(1, queue().getPartCount());
        assertEquals(ImageFormat.NV21, fragment.camera.getParameters().getPreviewFormat());
    }

    @Test
    public void aWrittenPartIsClosedBeforeItLoads() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        activity.findViewById(R.id.snap_button).performClick();
        shadowOf(fragment.camera).invokeAutoFocusCallback(true, fragment.camera);
        Camera.Size size = fragment.camera.getParameters().getPreviewSize();
        shadowOf(fragment.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(1, loads.size());
        String part = new File(queue().getPaths().get(0)).getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(part, fd.getCanonicalPath());
        }
    }
}
