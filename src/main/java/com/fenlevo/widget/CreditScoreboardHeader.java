/*
 * Header showing the user's token and coin balances in two text counters, with large coin balances
 * shortened to millions.
 */
package com.fenlevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;

import java.math.BigDecimal;

public class CreditScoreboardHeader extends LinearLayout {

    private TextView tokenCounter;
    private TextView coinCounter;

    public CreditScoreboardHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.credits_scoreboard_header, this, true);
        tokenCounter = (TextView) this.findViewById(R.id.tv_currency_token_amount);
        coinCounter = (TextView) this.findViewById(R.id.tv_currency_coin_amount);
    }

    public CreditScoreboardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.credits_scoreboard_header, this, true);
        tokenCounter = (TextView) this.findViewById(R.id.tv_currency_token_amount);
        coinCounter = (TextView) this.findViewById(R.id.tv_currency_coin_amount);
    }

    public CreditScoreboardHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.credits_scoreboard_header, this, true);
        tokenCounter = (TextView) this.findViewById(R.id.tv_currency_token_amount);
        coinCounter = (TextView) this.findViewById(R.id.tv_currency_coin_amount);
    }

    /**
     * Shown as plain digits, with no shortening.
     */
    public void setTokenCounter(int tokens) {
        tokenCounter.setText(String.valueOf(tokens));
    }

    //the coin count can get up into the hundred millions so it needs special formatting to avoid overlapping
    // with the cash out button
    public void setCoinCounter(long coins) {
        // Example: 123,456,789 moves six places to 123.456789, rounds half up to 123.46 and shows
        // "123.46MM"; 99,999,999 stays in plain digits.
        if (coins >= 100000000) {
            BigDecimal bigDecimal = BigDecimal.valueOf(coins).movePointLeft(6);
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            double bigKcoins = bigDecimal.doubleValue();
            // String.format uses the default locale, so the decimal separator can be a comma.
            coinCounter.setText(String.format("%.2f", bigKcoins) + "MM");

        } else {
            coinCounter.setText(String.valueOf(coins));
        }
    }
}
