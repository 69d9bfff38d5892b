/*
 * Shows the upload time, message, amounts and earned credits of an accepted receipt, read from the
 * hosting DetailedReceiptActivity, and offers a report-error button. The host must be that
 * activity and must also implement ReportErrorListener: onAttach checks the interface, and the
 * cast in onCreateView needs the activity type. Button clicks go through
 * ValidReportErrorClickListener, which calls the listener stored here.
 */
package com.fenlevo.receiptlottery.receipts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.utils.DateUtils;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class ValidReceiptFragment extends TrackedFragment {

    ReportErrorListener reportErrorListener;
    /**
     * Created at construction with a back reference to this fragment.
     */
    private View.OnClickListener reportClickListener = new ValidReportErrorClickListener(this);

    public static ValidReceiptFragment newInstance() {
        return new ValidReceiptFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rethrows a failed cast with a message naming the host, so a wrong activity fails at
        // attach time instead of on the first click.
        try {
            reportErrorListener = (ReportErrorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ReportErrorListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_valid_receipt, container, false);
        // Casts the host; any other activity type throws ClassCastException here.
        Receipt receipt = ((DetailedReceiptActivity) getActivity()).getReceipt();

        String uploadDate = DateUtils.timeAgo(receipt.getUploadedDate());
        String subTotal = receipt.getSubtotal();
        String salesTax = receipt.getSalesTax();
        String total = receipt.getTotal();
        String message = receipt.getMessage();
        boolean markedIncorrect = receipt.isMarkedIncorrect();
        // Zero or negative credits show as a dash below, the same as a missing amount.
        int credits = receipt.getCredits();

        //missing amounts display as dashes
        ((TextView) view.findViewById(R.id.upload_date)).setText(uploadDate);
        ((TextView) view.findViewById(R.id.receipt_complete_message)).setText(message);
        ((TextView) view.findViewById(R.id.sub_total_value)).setText(subTotal == null ? "-" : subTotal);
        ((TextView) view.findViewById(R.id.sales_tax_value)).setText(salesTax != null ? salesTax : "-");
        ((TextView) view.findViewById(R.id.total_value)).setText(total != null ? total : "-");
        ((TextView) view.findViewById(R.id.tokens_earned)).setText(credits > 0 ? Integer.toString(credits) : "-");

        // The report button shows while the server still lets the receipt be marked incorrect.
        view.findViewById(R.id.report_error_btn).setVisibility(markedIncorrect ? View.VISIBLE : View.GONE);
        // The listener is attached even when the button is hidden; it reads reportErrorListener
        // only at click time, after onAttach has set it.
        view.findViewById(R.id.report_error_btn).setOnClickListener(reportClickListener);
        return view;
    }

    @Override
    protected String getScreenName() {
        return "ValidReceiptFragment";
    }
}
