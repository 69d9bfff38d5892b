package com.fenlevo.receiptcapture;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Capture settings kept between captures: the flash toggle index (0 = torch, 1 = the other mode),
 * the display rotation of the last camera preview, and whether the camera tips were shown.
 */
public class ReceiptCapturePrefs {

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("receipt_capture", Context.MODE_PRIVATE);
	}

	public static int getFlashToggle(Context context) {
		return getPrefs(context).getInt("flash_toggle", 0);
	}

	public static void setFlashToggle(Context context, int flashToggle) {
		getPrefs(context).edit().putInt("flash_toggle", flashToggle).apply();
	}

	public static boolean isFlashOff(Context context) {
		return getFlashToggle(context) != 0;
	}

	public static int getDisplayRotation(Context context) {
		return getPrefs(context).getInt("display_rotation", 0);
	}

	public static void setDisplayRotation(Context context, int rotation) {
		getPrefs(context).edit().putInt("display_rotation", rotation).apply();
	}

	public static boolean hasCameraTipsShown(Context context) {
		return getPrefs(context).getBoolean("camera_tips_shown", false);
	}

	public static void setCameraTipsShown(Context context, boolean shown) {
		getPrefs(context).edit().putBoolean("camera_tips_shown", shown).apply();
	}
}
