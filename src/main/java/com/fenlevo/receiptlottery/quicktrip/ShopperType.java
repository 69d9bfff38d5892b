/*
 * Lists the shopper choices, each tied to the id of its checkbox on the quick trip form.
 */
package com.fenlevo.receiptlottery.quicktrip;

import com.fenlevo.receiptlottery.R;

public enum ShopperType {
	ADULT_MALE(R.id.adult_male),
	ADULT_FEMALE(R.id.adult_female),
	BOY(R.id.boy),
	GIRL(R.id.girl);

	int viewId;

	ShopperType(int viewId) {
		this.viewId = viewId;
	}
}
