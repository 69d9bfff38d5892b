/*
 * Lists the cashout statuses, each with a label for case-insensitive lookup and an array of
 * descriptions indexed by payment method.
 */
package com.fenlevo.receiptlottery.cashout;

import com.fenlevo.AppContext;
import com.fenlevo.receiptlottery.R;

public enum CashoutStatus {
    REQUESTED("Requested", R.array.cashout_status_requested),
    SUBMITTED("Submitted", R.array.cashout_status_submitted),
    COMPLETED("Completed", R.array.cashout_status_completed),
    UNCLAIMED("Unclaimed", R.array.cashout_status_unclaimed),
    CANCELED("Canceled", R.array.cashout_status_canceled),
    FAILED("Failed", R.array.cashout_status_failed),
    RETURNED("Returned", R.array.cashout_status_returned),
    PENDING("Pending", R.array.cashout_status_pending);

    final String label;
    final String[] descriptions;

    private CashoutStatus(String label, int descriptionsRes) {
        this.label = label;
        // Runs when the enum class is first initialized, so the app context must be able to return
        // string arrays before any status is touched.
        descriptions = AppContext.getStringArray(descriptionsRes);
    }

    static CashoutStatus fromLabel(String label) {
        for (CashoutStatus status : values()) {
            if (status.label.equalsIgnoreCase(label)) {
                return status;
            }
        }
        // A label that matches no constant, including null, falls back to REQUESTED.
        return REQUESTED;
    }

    String getDescription(PaymentMethod paymentMethod) {
        // Each descriptions array needs one entry per PaymentMethod, in declaration order; PAYPAL
        // is ordinal 0, so it reads the first entry.
        return descriptions[paymentMethod.ordinal()];
    }
}
