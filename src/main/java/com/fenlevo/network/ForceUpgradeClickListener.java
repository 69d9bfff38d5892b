package com.fenlevo.network;

import android.content.Context;
import android.content.DialogInterface;

import com.fenlevo.utils.Error403Handler;

class ForceUpgradeClickListener implements DialogInterface.OnClickListener {

	final Context context;
	final ForceUpgradeDialog owner;
	
	ForceUpgradeClickListener(ForceUpgradeDialog owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Handles the upgrade the same way a 403 is handled, then closes the dialog.
		Error403Handler.handle(context);
		dialog.dismiss();		
	}

}
