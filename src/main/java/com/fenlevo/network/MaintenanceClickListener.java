/*
 * OK handler of MaintenanceDialog; as that dialog cannot be cancelled, this dismiss is how it
 * closes.
 */
package com.fenlevo.network;

import android.content.DialogInterface;

class MaintenanceClickListener implements DialogInterface.OnClickListener {
	
	final MaintenanceDialog owner;
	
	MaintenanceClickListener(MaintenanceDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
	}
}
