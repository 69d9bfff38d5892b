/*
 * Confirmation screen after a cashout request. newInstance stores the payment method as its enum
 * ordinal, together with the PayPal email. onCreateView uses that ordinal to pick per-method text
 * from two string arrays. It inserts the email into the first text and appends the second after a
 * highlighted shared prefix.
 */
package com.fenlevo.receiptlottery.cashout;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.utils.SpanUtils;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class CashoutConfirmFragment extends TrackedFragment {

    public static CashoutConfirmFragment newInstance(PaymentMethod type, String paypalEmail) {
        CashoutConfirmFragment fragment = new CashoutConfirmFragment();

        Bundle args = new Bundle();
        // Because the method is stored as an ordinal, the order of the PaymentMethod constants
        // must match the order of entries in both cashout_confirm_description arrays. Reordering
        // either side shows another method's text.
        args.putInt("cashout_type", type.ordinal());
        args.putString("email", paypalEmail);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashout_confirm, container, false);

        // getInt without a default returns 0, which selects the first array entry, when the key is
        // missing.
        int type = getArguments().getInt("cashout_type");
        Resources resources = getResources();

        TextView description1 = (TextView) view.findViewById(R.id.description1);
        description1.setText(
                String.format(
                        resources.getStringArray(R.array.cashout_confirm_description1)[type],
                        getArguments().getString("email")
                )
        );

        TextView description2 = (TextView) view.findViewById(R.id.description2);
        // The shared prefix, highlighted in rl_red, followed by the type-specific part.
        CharSequence text = SpanUtils.buildHighlightedText(
                R.color.rl_red, "",
                getString(R.string.cashout_confirm_description2_prefix),
                resources.getStringArray(R.array.cashout_confirm_description2)[type]);

        description2.setText(text);

        return view;
    }

    @Override
    protected String getScreenName() {
        return "CashoutConfirmFragment";
    }
}
