/*
 * Event object posted on a 403 reply; its receiver calls showError403Toast to show a long toast.
 */
package com.fenlevo.network;

import android.content.Context;
import android.widget.Toast;

import com.fenlevo.receiptlottery.R;

public class ErrorToast {
	public void showError403Toast(Context context) {
		Toast.makeText(context, context.getString(R.string.error_403_dialog_message), Toast.LENGTH_LONG).show();
	}
}
