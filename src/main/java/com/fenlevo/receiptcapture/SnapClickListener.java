/*
 * Snap button handler. While the camera is ready and fewer than nine parts are queued, it starts
 * one capture.
 */
package com.fenlevo.receiptcapture;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class SnapClickListener implements OnClickListener {

	final ReceiptCaptureFragment fragment;
	
	SnapClickListener(ReceiptCaptureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
        if (fragment.cameraReady.get()) {
            if (QueuedReceiptStore.getInstance(fragment.getActivity()).getPartCount() >= 9){
            	CenteredToast.makeCenteredToast(fragment.getActivity(), R.string.max_picture_cap, Toast.LENGTH_LONG).show();
            } else {
                // Clearing the flag blocks further snaps until the slide-up animation ends. After
                // a tap focus the frame is grabbed at once; otherwise autofocus runs first.
                fragment.cameraReady.set(false);
                fragment.progressView.setVisibility(View.VISIBLE);
                if (fragment.lastFocusTime > 0) {
                    fragment.requestOneShotPreview();
                } else {
                    fragment.camera.autoFocus(new AutoFocusListener(this));
                }
            }
        }
	}

}
