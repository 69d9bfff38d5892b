/*
 * Reacts to the end of the slide-up capture animation. It re-arms the camera for the next snap,
 * enables Done, and, once per listener, places the dashed guide line near the top of the
 * fragment's view.
 */
package com.fenlevo.receiptcapture;

import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

class CaptureAnimationListener implements AnimationListener {

	final ReceiptCaptureFragment fragment;
	private boolean marginApplied;
	
	CaptureAnimationListener(ReceiptCaptureFragment fragment) {
		this.fragment = fragment;
		marginApplied = false;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// No Action to take.
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// No Action to take.
	}

	
	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.cameraReady.set(true);
		fragment.enableDoneButton();

		if (!marginApplied && fragment.getView() != null) {
			int pixelsDip = 4;
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelsDip,
					fragment.getResources().getDisplayMetrics());

			marginApplied = true;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					fragment.dashedLine.getLayoutParams());
			// The line sits at a fifth of the view height, raised by 4 dp. A 1000 px view at
			// density 2 gives 200 - 8 = 192 px.
			int height = fragment.getView().getHeight() * 2 / 10 ;
			lp.setMargins(0, height - margin, 0, 0);
			fragment.dashedLine.setLayoutParams(lp);
			fragment.dashedLine.setVisibility(View.VISIBLE);
		}
	}

}
