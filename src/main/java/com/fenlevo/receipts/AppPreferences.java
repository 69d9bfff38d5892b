/*
 * Gives the rest of the app the private shared preferences file named "pref", opened through the
 * application-wide context.
 */
package com.fenlevo.receipts;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlevo.AppContext;

public class AppPreferences {
	
	public static SharedPreferences getPreferences() {
		return getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	static Context getContext() {
		return AppContext.getContext();
	}

}
