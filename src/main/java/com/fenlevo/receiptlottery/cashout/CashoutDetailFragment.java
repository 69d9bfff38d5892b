/*
 * Shows the detail of one cashout request: its amount, request date and a description that depends
 * on its status. newInstance packs the item's amount, date text and status ordinal into the
 * fragment arguments. onCreateView reads them back and fills three text views. buildDescription
 * then chooses the prefix, highlighted part and suffix of the description from the stored status.
 */
package com.fenlevo.receiptlottery.cashout;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.utils.SpanUtils;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class CashoutDetailFragment extends TrackedFragment {
    /**
     * Set in onCreateView before buildDescription runs, because the switch reads it.
     */
    private CashoutStatus status;

    public static CashoutDetailFragment newInstance(CashoutHistoryItem item) {
        CashoutDetailFragment fragment = new CashoutDetailFragment();

        Bundle args = new Bundle();
        args.putString("amount", item.getAmount());
        args.putString("date", item.getRequestedDateText());
        // The status is passed as its enum ordinal and restored with values()[ordinal], so both
        // sides depend on the same constant order.
        args.putInt("status", item.getStatus().ordinal());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashout_detail_fragment, container, false);

        status = CashoutStatus.values()[getArguments().getInt("status")];
        String amount = getArguments().getString("amount");
        String date = getArguments().getString("date");

        ((TextView) view.findViewById(R.id.reward)).setText(amount);
        ((TextView) view.findViewById(R.id.date)).setText(getString(R.string.cashout_status_detail_date, date));
        ((TextView) view.findViewById(R.id.description)).setText(buildDescription());

        return view;
    }

    @Override
    protected String getScreenName() {
        return "CashoutStatusDetailFragment";
    }

    /**
     * Builds the description from up to three parts and leaves unused parts as empty strings; for
     * example, COMPLETED fills only the prefix, while RETURNED fills only the highlight and
     * suffix.
     */
    private SpannableString buildDescription() {
        String prefix = "";
        String highlight = "";
        String suffix = "";

        switch (status) {
            case REQUESTED:
            case PENDING:
            case SUBMITTED:
                prefix = getString(R.string.cashout_detail_requested_prefix);
                highlight = getString(R.string.cashout_detail_requested_highlight);
                suffix = getString(R.string.cashout_detail_paypal_requested_suffix);
                break;

            case COMPLETED:
                prefix = getString(R.string.cashout_detail_paypal_completed);
                break;

            case UNCLAIMED:
                // The two line breaks separate the highlighted sentence from the suffix. The
                // suffix embeds the cashout email from the host, so this case needs the fragment
                // to sit in a CashoutActivity.
                highlight = getString(R.string.cashout_detail_paypal_unclaimed_highlight) + "\n\n";
                suffix = getString(R.string.cashout_detail_paypal_unclaimed_suffix,
                        ((CashoutActivity) getActivity()).getCashoutEmail());
                break;

            case RETURNED:
                highlight = getString(R.string.cashout_detail_returned_highlight);
                suffix = getString(R.string.cashout_detail_returned_suffix);
                break;

            // CANCELED and FAILED are the only statuses not named above, and both get the failed
            // wording.
            default:
                highlight = getString(R.string.cashout_detail_failed_highlight);
                suffix = getString(R.string.cashout_detail_failed_suffix);
                break;
        }

        return SpanUtils.buildDefaultHighlightedText(prefix, highlight, suffix);
    }
}
