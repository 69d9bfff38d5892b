/*
 * Positive-button handler of ForceUpgradeDialog, keeping the dialog's context because the
 * DialogInterface given to onClick is not a Context.
 */
package com.fenlevo.network;

import android.content.Context;
import android.content.DialogInterface;

import com.fenlevo.utils.AndroidUtils;

class ForceUpgradeClickListener implements DialogInterface.OnClickListener {

	final Context context;
	final ForceUpgradeDialog owner;
	
	ForceUpgradeClickListener(ForceUpgradeDialog owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the store listing to upgrade, then closes the dialog.
		AndroidUtils.upgradeApp(context);
		dialog.dismiss();		
	}

}
