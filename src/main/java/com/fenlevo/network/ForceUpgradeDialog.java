package com.fenlevo.network;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.fenlevo.receiptlottery.R;

public class ForceUpgradeDialog {

	private ApiResponse response;

	protected ForceUpgradeDialog(ApiResponse response) {
		this.response = response;
	}

	/**
	 * The dialog cannot be cancelled, so the positive button is the only way out. Its listener
	 * opens the store listing before dismissing.
	 */
	public AlertDialog createDialog(Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.force_upgrade_dialog_title)
				.setMessage(response.getMessage())
				.setCancelable(false)
				.setPositiveButton(R.string.force_upgrade_positive_button, new ForceUpgradeClickListener(this, context))
				.create();
		
		return alertDialog;
	}

}
