/*
 * Click handler for the flash button. It steps the fragment's flash index to the next entry of the
 * preview's flash list, applies that mode to the camera, saves the index in preferences and swaps
 * the button icon.
 */
package com.fenlevo.receiptcapture;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenlevo.receiptcapture.ReceiptCaptureFragment.CameraPreview;

import java.io.IOException;

class FlashToggleListener implements OnClickListener {
	
	final CameraPreview preview;

	FlashToggleListener(CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
        // The branch depends on the mode being left: leaving torch shows the off icon, and leaving
        // any other mode shows the on icon. With the two-entry list, the modulo makes the index
        // alternate 0, 1, 0.
        if (preview.flashModes.get(preview.fragment.flashModeIndex).equals(Camera.Parameters.FLASH_MODE_TORCH)) {
            Parameters params = preview.fragment.camera.getParameters();
            preview.fragment.flashModeIndex = ((preview.fragment.flashModeIndex + 1) % preview.flashModes.size());
            params.setFlashMode(preview.flashModes.get(preview.fragment.flashModeIndex));
            preview.fragment.camera.setParameters(params);
            ReceiptCapturePrefs.setFlashToggle(preview.getContext(), preview.fragment.flashModeIndex);
            preview.fragment.flashToggle.setImageResource(R.drawable.flash_off);
            // Only when leaving torch does it also unlock and reconnect the camera. A failed
            // reconnect is only logged, after the new mode was already set.
            preview.fragment.camera.unlock();
            try {
                preview.fragment.camera.reconnect();
            } catch (IOException e) {
                Log.e("ReceiptCaptureFragment", "Could not reconnect to Camera", e);
            }
        } else {
            Parameters params = preview.fragment.camera.getParameters();
            preview.fragment.flashModeIndex = ((preview.fragment.flashModeIndex + 1) % preview.flashModes.size());
            params.setFlashMode(preview.flashModes.get(preview.fragment.flashModeIndex));
            preview.fragment.camera.setParameters(params);
            ReceiptCapturePrefs.setFlashToggle(preview.getContext(), preview.fragment.flashModeIndex);
            preview.fragment.flashToggle.setImageResource(R.drawable.flash_on);
        }
	}
	
}
