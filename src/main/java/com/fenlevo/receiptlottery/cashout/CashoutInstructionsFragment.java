/*
 * Mostly static instructions screen. Its third paragraph is assembled when the view is created,
 * from three string resources whose middle part gets SpanUtils' default highlight.
 */
package com.fenlevo.receiptlottery.cashout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.utils.SpanUtils;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class CashoutInstructionsFragment extends TrackedFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cashout_instructions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The three strings are passed in reading order: prefix, highlighted part, suffix.
        CharSequence text = SpanUtils.buildDefaultHighlightedText(
                getString(R.string.cashout_instructions3_prefix),
                getString(R.string.cashout_instructions3_highlight),
                getString(R.string.cashout_instructions3_suffix)
        );

        ((TextView) view.findViewById(R.id.cashout_instructions3)).setText(text);
    }

    @Override
    protected String getScreenName() {
        return "CashoutInstructionsFragment";
    }

    /**
     * Sets no arguments; the screen needs no data from its caller.
     */
    public static CashoutInstructionsFragment newInstance() {
        CashoutInstructionsFragment fragment = new CashoutInstructionsFragment();
        return fragment;
    }
}
