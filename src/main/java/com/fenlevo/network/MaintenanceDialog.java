/*
 * Event object posted by ApiResponseListener when a reply's error_type is MaintenanceException.
 * createDialog builds a non-cancellable alert showing the reply's friendly_message, or the generic
 * communication text when there is none.
 */
package com.fenlevo.network;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.fenlevo.receiptlottery.R;

public class MaintenanceDialog {

	private final ApiResponse response;

	protected MaintenanceDialog(ApiResponse response) {
		this.response = response;
	}

	public AlertDialog createDialog(Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.maintenance_dialog_title)
				.setMessage(response.getMessage())
				.setCancelable(false)
				.setPositiveButton(R.string.okay, new MaintenanceClickListener(this))
				.create();
		
		return alertDialog;
	}
	
}
