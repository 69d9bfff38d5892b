/*
 * Runs on the fragment's handler to show a new capture. It hides the progress view, puts the
 * bitmap in the capture view and starts the arrow fade and slide-up animations, whose end re-arms
 * the camera.
 */
package com.fenlevo.receiptcapture;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

class PreviewRunnable implements Runnable {
	
	final ImageLoadTask loadTask;
	final Bitmap bitmap;

	PreviewRunnable(ImageLoadTask loadTask, Bitmap bitmap) {
		this.loadTask = loadTask;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		loadTask.fragment.progressView.setVisibility(View.GONE);
		loadTask.fragment.captureAnimation.setImageBitmap(bitmap);
		loadTask.fragment.dashedLine.setVisibility(View.VISIBLE);
		loadTask.fragment.captureArrow.setVisibility(View.VISIBLE);
		loadTask.fragment.captureArrow.startAnimation(loadTask.fragment.arrowFadeOut);
		loadTask.fragment.dashedLine.setVisibility(View.VISIBLE);
		loadTask.fragment.captureAnimation.startAnimation(loadTask.fragment.slideUpAnimation);
		// The tip toast appears only for the first capture shown by this fragment instance, since
		// the counter only ever rises.
		if (loadTask.fragment.tipToastCount == 0) {
			CenteredToast.makeCenteredToast(loadTask.fragment.getActivity(), R.string.snap_third_toast, Toast.LENGTH_LONG).show();
			loadTask.fragment.tipToastCount++;
		}
	}
	
}
