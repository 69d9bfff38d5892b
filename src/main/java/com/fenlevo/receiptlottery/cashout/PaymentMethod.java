/*
 * Lists the supported payout methods, each with an icon, a lookup key and a label resource;
 * fromKey matches the key without regard to case.
 */
package com.fenlevo.receiptlottery.cashout;

import com.fenlevo.receiptlottery.R;

enum PaymentMethod {
    PAYPAL(R.drawable.logo_paypal, "paypal", R.string.paypal);

    final int iconRes;
    final String key;
    final int labelRes;

    PaymentMethod(int iconRes, String key, int labelRes) {
        this.iconRes = iconRes;
        this.key = key;
        this.labelRes = labelRes;
    }

    static PaymentMethod fromKey(String key) {
        for (PaymentMethod paymentMethod : values()) {
            if (paymentMethod.key.equalsIgnoreCase(key)) {
                return paymentMethod;
            }
        }

        // Returns null when nothing matches, including when the key is null.
        return null;
    }
}
