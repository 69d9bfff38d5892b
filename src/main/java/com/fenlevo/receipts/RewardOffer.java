/*
 * Describes one reward offer, with a link, a currency and a reward amount, filled in by Gson from
 * JSON. parseList builds offers from the elements of a JSON array.
 */
package com.fenlevo.receipts;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RewardOffer {

	@SerializedName("url")
	private String url;

	@SerializedName("currency")
	private String currency;

	@SerializedName("reward")
	private int reward;

	public String getUrl() {
		return url;
	}

	public String getCurrency() {
		return currency;
	}

	public int getReward() {
		return reward;
	}

	/**
	 * A null array gives an empty list; each element is turned back into text and parsed by a new
	 * Gson.
	 */
	public static List<RewardOffer> parseList(JSONArray offers) {
		List<RewardOffer> list = new ArrayList<RewardOffer>();
		if (offers!=null) {
			for (int i = 0; i < offers.length(); i++) {
				RewardOffer offer = new Gson().fromJson(
						offers.optJSONObject(i).toString(), RewardOffer.class
				);
				if (offer != null) {
					list.add(offer);
				}
			}
		}
		return list;
	}

}
