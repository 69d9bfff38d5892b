package com.fenlevo.api;

import android.content.Context;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.receiptlottery.playlottery.TicketSelection;
import com.fenlevo.receipts.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class PlayLotteryApi {
    /**
     * Buys a ticket for the current user. The reply is handled by PurchaseResponseHandler.
     */
    public static void submitLotteryPurchase(Context context, TicketSelection playSlip) {
        ApiRequestBuilder req = new ApiRequestBuilder(Request.Method.POST,
                AppConfig.getApiUrl() + String.format("user/%d/lottery/purchase", UserPrefs.getInstance().getId()));

        req.addSessionKey();
        req.addIntParam("ticket_multiplier_id", playSlip.getPrimary());
        req.applyDefaultHeaders();

        // The secondary pick is moved to the end: selections 4, 9, 2 with secondary 9 go as "[4,
        // 2, 9]". Every selection equal to the secondary is dropped from its place.
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < playSlip.size(); i++) {
            // Exclude the secondary selected game piece from the list
            if (playSlip.getSelected(i) != playSlip.getSecondary()) {
                numbers.add(playSlip.getSelected(i));
            }
        }
        // Add secondary as last number
        numbers.add(playSlip.getSecondary());
        req.addParam("numbers", numbers.toString());
        req.setContext(context);
        req.sendWithCallback(new PurchaseResponseHandler());
    }
}
