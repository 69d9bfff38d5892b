/*
 * Read-only view over a purchased ticket's JSON: seven numbers taken by index from the numbers
 * array, plus an optional multiplier string.
 */
package com.fenlevo.receiptlottery.playlottery;

import org.json.JSONObject;

public class TicketResult {

	private JSONObject json;

	public TicketResult(JSONObject json) {
		this.json = json;
	}

	public int getNumberOne() {
		// optInt gives 0 when the index is absent or not a number, and the same holds for the
		// other six getters.
		return json.optJSONArray("numbers").optInt(0);
	}

	public int getNumberTwo() {
		return json.optJSONArray("numbers").optInt(1);
	}

	public int getNumberThree() {
		return json.optJSONArray("numbers").optInt(2);
	}

	public int getNumberFour() {
		return json.optJSONArray("numbers").optInt(3);
	}

	public int getNumberFive() {
		return json.optJSONArray("numbers").optInt(4);
	}

	public int getNumberSix() {
		return json.optJSONArray("numbers").optInt(5);
	}

	public int getNumberSeven() {
		return json.optJSONArray("numbers").optInt(6);
	}

	public String getMultiplier() {
		// Gives an empty string when multiplier is absent.
		return json.optString("multiplier");
	}
}
