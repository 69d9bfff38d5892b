/*
 * Ends the quick trip survey screen with an OK result when run; it is posted after the thanks
 * message appears.
 */
package com.fenlevo.receiptlottery.quicktrip;

import android.app.Activity;

class FinishRunnable implements Runnable {
	final QuickTripActivity activity;

	FinishRunnable(QuickTripActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
