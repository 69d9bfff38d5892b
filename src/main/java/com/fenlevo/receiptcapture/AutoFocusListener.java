/*
 * Autofocus callback for a snap. Whatever the focus result, it asks the fragment for the next
 * preview frame, which becomes the capture.
 */
package com.fenlevo.receiptcapture;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;

class AutoFocusListener implements AutoFocusCallback {

	final SnapClickListener clickListener;

	AutoFocusListener(SnapClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		clickListener.fragment.requestOneShotPreview();
	}

}
