/*
 * Runs the receipt camera screen. An inner SurfaceView owns the rear camera: it opens and
 * configures it on resume and releases it on pause or when the surface goes. A snap asks for one
 * preview frame, which onPreviewFrame compresses to a JPEG part file and passes to ImageLoadTask.
 * The decoded bitmap then slides up, and the animation's end re-arms cameraReady. The helper
 * listeners read and write the package-visible fields directly.
 */
package com.fenlevo.receiptcapture;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.MediaActionSound;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReceiptCaptureFragment extends Fragment implements PreviewCallback {

    private CameraPreview preview;
    /**
     * Set while the camera is open and null after release. Listeners and callbacks check or use it
     * directly.
     */
    Camera camera;
    View dashedLine;
    View captureArrow;
    View progressView;
    ImageView captureAnimation;
    ImageButton flashToggle;
    private View doneButton;
    Animation slideUpAnimation;
    Animation arrowFadeOut;
    /**
     * The last decoded capture. Replacing it recycles the previous one, and it is recycled again
     * when the view is destroyed.
     */
    Bitmap lastBitmap;
    Handler uiHandler;
    /**
     * Size and format are fixed in configureCamera and must match the camera's parameters, since
     * onPreviewFrame reads raw frame bytes with them.
     */
    private Size previewSize;
    private int previewFormat;

    /**
     * Created and cast only on API 16 and up, so it stays null on older releases.
     */
    private Object shutterSound = null;
    /**
     * False from a snap until the slide-up animation ends, and while the camera is closed or has
     * failed. Snaps and tap focus check it.
     */
    final AtomicBoolean cameraReady = new AtomicBoolean();
    private boolean tapFocusSupported = false;
    /**
     * Time of the last tap focus. A value of 0 means none since the preview started, which makes
     * the next snap run autofocus first.
     */
    long lastFocusTime = 0L;
    int tipToastCount = 0;
    /**
     * Degrees from setCameraDisplayOrientation, used to rotate decoded captures.
     */
    int orientation;
    private final AnimationListener animationListener = new CaptureAnimationListener(this);
    /**
     * Index into preview.flashModes, restored from and saved to preferences.
     */
    int flashModeIndex;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_receipt_capture,
                container, false);
        
        dashedLine = rootView.findViewById(R.id.dashed_line);
        captureAnimation = (ImageView) rootView.findViewById(R.id.capture_animation);
        captureArrow = rootView.findViewById(R.id.capture_arrow);
        progressView = rootView.findViewById(R.id.progress);
        flashToggle = (ImageButton) rootView.findViewById(R.id.flash_toggle);
        doneButton = rootView.findViewById(R.id.done_button);
        
        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.receipt_capture_slide_up);
        // The end of the slide-up animation is what re-enables snapping and the Done button.
        slideUpAnimation.setAnimationListener(animationListener);
        arrowFadeOut = AnimationUtils.loadAnimation(getActivity(),
                R.anim.arrow_fade_out);
        uiHandler = new Handler();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MediaActionSound sound = new MediaActionSound();
            sound.load(MediaActionSound.SHUTTER_CLICK);
            shutterSound = sound;
        }
        
        dashedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        rootView.findViewById(R.id.snap_button).setOnClickListener(new SnapClickListener(this));
        
        preview = new CameraPreview(getActivity());
        // Added at index 0, so it draws beneath the views inflated from the layout.
        rootView.addView(preview, 0);
        CenteredToast.makeCenteredToast(getActivity(), R.string.snap_first_toast, Toast.LENGTH_SHORT).show();
        
     	return rootView;
    }

	@Override
    public void onResume() {
        super.onResume();
        // The camera is opened on every resume and released on every pause, so it is held only
        // between the two.
        preview.openCamera();
        if (QueuedReceiptStore.getInstance(getActivity()).getPartCount() <= 0) {
            disableDoneButton();
        }
    }

    @Override
    public void onPause() {
        preview.releaseCamera();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Hands the last shown capture to recycling and releases the shutter sound made with the
        // view when the view goes away.
        recycleBitmap(lastBitmap);
        if (shutterSound != null) {
            ((MediaActionSound) shutterSound).release();
        }
        super.onDestroyView();
    }

    /**
     * Asks the camera to deliver its next preview frame once to onPreviewFrame. It does nothing
     * after the camera is released.
     */
    final void requestOneShotPreview() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onPreviewFrame(final byte[] frameData, final Camera camera) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Api 16+
            MediaActionSound actionSound = (MediaActionSound) shutterSound;
            actionSound.play(MediaActionSound.SHUTTER_CLICK);
        }
        // Wraps the raw frame with the format and size chosen in configureCamera, which must still
        // be the camera's current settings.
        YuvImage yuv = new YuvImage(frameData, previewFormat, previewSize.width, previewSize.height,
                null);
        File file = QueuedReceiptStore.getInstance(getActivity()).newPartFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Full frame at quality 95. Loading from the same file starts once it is closed.
            yuv.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 95, out);
        } catch (IOException e) {
            Log.e("ReceiptCaptureFragment", "Preview image not written", e);
        }
        // A file that could not be written fails to load, which tells the user and closes capture.
        startImageLoad(file);
    }

    private void startImageLoad(File jpegFile) {
        new ImageLoadTask(this, jpegFile).execute();
    }

    /**
     * Recycles on a background executor thread, then requests a garbage collection. A null bitmap
     * is passed along and skipped by the runnable.
     */
    void recycleBitmap(Bitmap bitmap) {
        AsyncTask.execute(new RecycleRunnable(this, bitmap));
        System.gc();
    }
    
    private void disableDoneButton() {
        doneButton.setEnabled(false);
    }

    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void enableDoneButton() {
	    doneButton.setEnabled(true);
		((Button)doneButton).setTextColor(getResources().getColor(
		        android.R.color.white));
	}
	
    /**
     * Camera and surface can become ready in either order. configureCamera starts the preview if
     * the surface already exists, and surfaceCreated starts it if the camera is already open.
     * Losing the surface also releases the camera.
     */
    class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        
        final ReceiptCaptureFragment fragment = ReceiptCaptureFragment.this;
		private float touchX;
		private float touchY;
        /**
         * Rebuilt on every configure: torch first when supported, then at most one of off, auto or
         * on, in that order of preference.
         */
        final ArrayList<String> flashModes = new ArrayList<String>();
        boolean surfaceReady = false;

        public CameraPreview(Context context) {
			super(context);
			SurfaceHolder holder = getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

        /**
         * Without a rear camera, or when opening or configuring throws, the camera stays unready
         * and a toast tells the user. A thrown error is also logged.
         */
        private void openCamera() {
            try {
                int cameraId = CameraHelper.findBackCameraId();
                if (cameraId > -1) {
                    camera = Camera.open(cameraId);
                    configureCamera(cameraId);
                } else {
                    cameraReady.set(false);
                    CenteredToast.makeCenteredToast(getActivity(), R.string.camera_failure_no_rear_facing_camera, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("ReceiptCaptureFragment", "Could not open camera", e);
                cameraReady.set(false);
                CenteredToast.makeCenteredToast(getActivity(), R.string.camera_failure_toast, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * All settings are gathered in one Parameters object and applied with a single
         * setParameters call before the preview starts.
         */
        private void configureCamera(int cameraId) {
            if (isInEditMode() || camera == null) {
                return;
            }
            Camera.Parameters params = camera.getParameters();
            tapFocusSupported = CameraHelper.supportsTapFocus(params);
            
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // Find Flash Modes
            List<String> flash = params.getSupportedFlashModes();
            // Cleared first because the camera is configured again on every resume, and the list
            // would otherwise grow.
            flashModes.clear();
            if (flash != null) {
                if(flash.contains(Camera.Parameters.FLASH_MODE_TORCH)){flashModes.add(Camera.Parameters.FLASH_MODE_TORCH);}
                if(flash.contains(Camera.Parameters.FLASH_MODE_OFF)){flashModes.add(Camera.Parameters.FLASH_MODE_OFF);}
                else if(flash.contains(Camera.Parameters.FLASH_MODE_AUTO)){flashModes.add(Camera.Parameters.FLASH_MODE_AUTO);}
                else if(flash.contains(Camera.Parameters.FLASH_MODE_ON)){flashModes.add(Camera.Parameters.FLASH_MODE_ON);}
            }

            // Toggle Flash Button if it is a viable option
            if (flashModes.size() == 2) {
                // The toggle appears only with exactly two modes, torch and one non-torch mode, so
                // the index alternates between them.
                flashToggle.setVisibility(View.VISIBLE);
                flashToggle.setOnClickListener(new FlashToggleListener(this));
                // The saved index picks the starting mode and icon: on for torch, off otherwise.
                flashModeIndex = ReceiptCapturePrefs.getFlashToggle(getContext());
                String currentFlashMode = flashModes.get(flashModeIndex);
                params.setFlashMode(currentFlashMode);
                if (currentFlashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    flashToggle.setImageResource(R.drawable.flash_on);
                } else {
                    flashToggle.setImageResource(R.drawable.flash_off);
                }
            }

            List<String> modes = params.getSupportedSceneModes();
            // Scene preference is the "text" scene, then sports, steady photo and barcode. With
            // none of these listed, the scene is left unchanged.
            if (modes != null && modes.contains("text")) {
                params.setSceneMode("text");
            } else if(modes != null && modes.contains(Parameters.SCENE_MODE_SPORTS)){
            	params.setSceneMode(Parameters.SCENE_MODE_SPORTS);
            } else if (modes != null && modes.contains(Parameters.SCENE_MODE_STEADYPHOTO)){
            	params.setSceneMode(Parameters.SCENE_MODE_STEADYPHOTO);
            } else if (modes != null && modes.contains(Parameters.SCENE_MODE_BARCODE)){
            	params.setSceneMode(Parameters.SCENE_MODE_BARCODE);
            }

            List<Size> previewSizes = params.getSupportedPreviewSizes();
            // Starts from the first listed size. If its area is above 1920x1000, the loop keeps
            // the smallest area still above that; if below, the largest area still below. With
            // 1920x1080 listed first, 1280x720 is too small and 2560x1440 is larger, so 1920x1080
            // stays.
            previewSize = previewSizes.get(0);
            int previewMp = previewSize.width * previewSize.height;
            int minMp = 1920 * 1000;
            for (Size s: previewSizes) {
                int mp = s.width * s.height;
                if (minMp < mp && mp < previewMp) {
                    previewSize = s;
                    previewMp = mp;
                } else if (previewMp < mp && mp < minMp) {
                    previewSize = s;
                    previewMp = mp;
                }
            }
            params.setPreviewSize(previewSize.width, previewSize.height);

            previewFormat = params.getPreviewFormat();
            // Frames are read as NV21 unless the camera reports YUY2, which YuvImage also
            // reads. Any other format is replaced by NV21, which every camera supports.
            if (previewFormat != ImageFormat.NV21 && previewFormat != ImageFormat.YUY2) {
                previewFormat = ImageFormat.NV21;
                params.setPreviewFormat(previewFormat);
            }

            // The orientation is also saved to preferences, where the receipt preview screen reads
            // it to rotate the parts.
            orientation = CameraHelper.setCameraDisplayOrientation(getActivity(), cameraId, camera,
                    params);
            ReceiptCapturePrefs.setDisplayRotation(getActivity(), orientation);
            camera.setParameters(params);
            // Starts the preview only if surfaceCreated already ran; otherwise surfaceCreated does
            // it.
            if (surfaceReady) {
            	startPreview(getHolder());
            }

        }

        /**
         * Synchronized on the preview view, so two starts cannot interleave. A failure marks the
         * surface unusable and the camera unready, and shows a toast.
         */
        synchronized private void startPreview(SurfaceHolder holder) {
            if (camera != null) {
                try {
                    // Reset so that the camera focuses again before the next capture.
                    lastFocusTime = 0L;
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                    cameraReady.set(true);
                } catch (IOException e) {
                	surfaceReady = false;
                    cameraReady.set(false);
                    CenteredToast.makeCenteredToast(getContext(), R.string.camera_failure_toast, Toast.LENGTH_SHORT).show();
                    Log.e("ReceiptCaptureFragment", "", e);
                }
            }
        }

        /**
         * Stops and releases the camera and nulls the field. Later calls from onPause or
         * surfaceDestroyed then only clear cameraReady.
         */
        private void releaseCamera() {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            cameraReady.set(false);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        	surfaceReady = true;
            startPreview(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        	surfaceReady = false;
            releaseCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        	// Preview size and orientation are set when the camera is opened.
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	boolean eventHandled;
            // Only a press while the camera is open and ready is consumed; other events go to the
            // default handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN && camera != null
                    && cameraReady.get()) {
                long now = System.currentTimeMillis();
                // Focus runs at most once every 3 seconds. Presses inside that window are still
                // consumed without refocusing.
                if (now - lastFocusTime > 3000) {
                    focusOnTouch(event);
                    // Autofocus runs even where tap focus is unsupported, just without a focus
                    // area. Recording the time lets the next snap skip its own autofocus.
                    camera.autoFocus(null);
                    lastFocusTime = now;
                }
                eventHandled = true;
            } else {
                eventHandled = super.onTouchEvent(event);
            }
            return eventHandled;
        }
        
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void focusOnTouch(MotionEvent event) {
            if (tapFocusSupported && camera != null) {
                touchX = event.getX();
                touchY = event.getY();
                // Maps the touch into the camera's -1000 to 1000 area space. On a 1080 px wide
                // view, x 540 gives 0 and x 1080 gives 1000. Clamping the centre to 800 keeps the
                // 200-radius square inside that range.
                int centerX = (int)(touchX * 2000 / getWidth() - 1000);
                int centerY = (int)(touchY * 2000 / getHeight() - 1000);
                centerX = centerX > 800 ? 800 : centerX;
                centerY = centerY > 800 ? 800 : centerY;
                centerX = centerX < -800 ? -800 : centerX;
                centerY = centerY < -800 ? -800 : centerY;
                final int r = 200;
                ArrayList<Area> areas = new ArrayList<Area>();
                areas.add(new Area(new Rect(centerX - r, centerY - r, centerX + r, centerY + r),
                        1000));
                // Any running focus is cancelled before the new area is set.
                camera.cancelAutoFocus();
                Parameters focusParams = camera.getParameters();
                focusParams.setFocusAreas(areas);
                camera.setParameters(focusParams);
            }
        }
        
	};
}
