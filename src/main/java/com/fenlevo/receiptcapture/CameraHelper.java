/*
 * Static helpers for the old Camera API: find the rear camera, turn the preview to match the
 * screen, and test tap-focus support. The fragment calls them while configuring a freshly opened
 * camera.
 */
package com.fenlevo.receiptcapture;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraHelper {

    /**
     * @return Camera ID, or -1 if no rear-facing camera was found.
     */
    public static int findBackCameraId() {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first rear-facing camera in ID order. With no cameras, or none facing back,
        // the loop ends and -1 stays.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Sets the display orientation of the given camera from the current display rotation and
     * returns it.
     */
    @SuppressWarnings("deprecation")
    public static int setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera,
            Camera.Parameters params) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        }

        int result;
        // Adding 360 before the modulo keeps the result in 0 to 359. A sensor at 90 with the
        // screen at 270 gives (90 - 270 + 360) % 360 = 180, and with the screen at 0 it gives 90.
        result = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
        return result;
    }

    /**
     * Returns true if tap-to-focus is supported on this device.
     */
    public static boolean supportsTapFocus(Camera.Parameters params) {
        // The version check comes first, so getMaxNumFocusAreas, which arrived in API 14, is never
        // called on older releases.
        return Build.VERSION.SDK_INT >= 14 && params.getMaxNumFocusAreas() > 0;
    }
}
