/*
 * Immutable token package: token count, coin cost and an affordability flag. parseOptions builds a
 * list of them from the server's JSON array, and CashoutHomeFragment hands that list to its token
 * header.
 */
package com.fenlevo.receiptlottery.cashout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenOption {
    private int numTokens;
    private int cost;
    private boolean canAfford;

    /**
     * Fields are assigned only here and have no setters.
     */
    public TokenOption(int numTokens, int cost, boolean canAfford) {
        this.numTokens = numTokens;
        this.cost = cost;
        this.canAfford = canAfford;
    }

    public int getNumTokens() {
        return numTokens;
    }

    public int getCost() {
        return cost;
    }

    public boolean getCanAfford() {
        return canAfford;
    }

    /**
     * Missing keys fall back to the opt defaults: 0 for both numbers and false for can_afford.
     */
    private static TokenOption parseOption(JSONObject json) {
        int tokens = json.optInt("num_tokens");
        int coins = json.optInt("cost");
        boolean canAfford = json.optBoolean("can_afford");

        return new TokenOption(tokens, coins, canAfford);
    }

    public static List<TokenOption> parseOptions(JSONArray json) {
        List<TokenOption> options = new ArrayList<TokenOption>();
        // A null array yields an empty list.
        if (json == null) {
            return options;
        }

        for (int i = 0; i < json.length(); i++) {
            TokenOption option = parseOption( json.optJSONObject(i) );
            if (option != null) {
                options.add(option);
            }
        }
        return options;
    }
}
