package com.fenlevo.receiptcapture;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast shown in the middle of the screen. Callers show it.
 */
public class CenteredToast {

	public static Toast makeCenteredToast(Context context, int resId, int duration) {
		Toast toast = Toast.makeText(context, resId, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
