/*
 * Holds one past cashout request parsed from server JSON. parseList walks an array, and parse maps
 * each object's amount, status, payment type and request time. The getters then turn these into
 * display strings for the history list.
 */
package com.fenlevo.receiptlottery.cashout;

import android.content.Context;

import com.fenlevo.receiptlottery.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashoutHistoryItem {

    /**
     * One instance is shared by every parse call. No time zone is set on it, so timestamps are
     * read in the device's default zone.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private String amount;
    private PaymentMethod paymentType;
    private CashoutStatus status;
    private Date requestedDate;

    static CashoutHistoryItem parse(JSONObject json) {
        CashoutHistoryItem item = new CashoutHistoryItem();
        item.amount = json.optString("amount", "N/A");
        item.status = CashoutStatus.fromLabel(json.optString("status"));
        item.paymentType = PaymentMethod.fromKey(json.optString("payment_type").toUpperCase());
        try {
            // A missing or malformed timestamp leaves requestedDate null, which
            // getRequestedDateText turns into an empty string.
            item.requestedDate = dateFormat.parse(json.optString("requested_dt"));
        } catch (ParseException e) {
            item.requestedDate = null;
        }

        return item;
    }

    /**
     * A null array yields an empty list, not null.
     */
    static List<CashoutHistoryItem> parseList(JSONArray json){
        List<CashoutHistoryItem> items = new ArrayList<CashoutHistoryItem>();
        if (json == null) {
            return items;
        }

        for (int i = 0; i < json.length(); i++) {
            CashoutHistoryItem item = CashoutHistoryItem.parse(json.optJSONObject(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public String getDescription(Context context) {
        String description = "";
        // Only PayPal produces a description; any other payment type gives an empty string.
        switch (paymentType) {
            case PAYPAL:
                description = context.getString(R.string.cashout_history_item_description_paypal, amount);
                break;
        }
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getRequestedDateText() {
        if (requestedDate == null) {
            return "";
        }

        // Builds "<short month name> <day of month>" using the device's default locale and time
        // zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(requestedDate.getTime());
        c.setTimeZone(TimeZone.getDefault());

        return String.format("%s %d", c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()), c.get(Calendar.DAY_OF_MONTH));
    }

    public String getStatusText() {
        // The status wording depends on the payment type as well as on the status itself.
        return status.getDescription(paymentType);
    }

    public CashoutStatus getStatus(){
        return status;
    }
}
