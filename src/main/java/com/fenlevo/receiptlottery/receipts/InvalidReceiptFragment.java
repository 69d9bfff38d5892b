/*
 * Shows the server message for a failed receipt and, only when the receipt is marked incorrect, a
 * report error button. The host must implement ReportErrorListener, which is checked on attach.
 * The button's listener calls the host through the listener field. The receipt is read from the
 * hosting DetailedReceiptActivity when the view is built.
 */
package com.fenlevo.receiptlottery.receipts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;
import com.fenlevo.receipts.Receipt;

public class InvalidReceiptFragment extends TrackedFragment{

	public static InvalidReceiptFragment newInstance(){
		InvalidReceiptFragment frag = new InvalidReceiptFragment();
		return frag;
	}

	ReportErrorListener listener;

	private View.OnClickListener reportClickListener = new ReportErrorClickListener(this);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The cast fails on attach with a message that names the host, rather than failing
			// later on a click.
			listener = (ReportErrorListener)context;
		} catch(ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement ReportErrorListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invalid_receipt, container, false);

		// The activity is cast directly, so the fragment must be hosted by
		// DetailedReceiptActivity.
		final Receipt receipt = ((DetailedReceiptActivity)getActivity()).getReceipt();

		((TextView)view.findViewById(R.id.receipt_message)).setText(receipt.getMessage());

		view.findViewById(R.id.report_error_btn).setVisibility(receipt.isMarkedIncorrect()
				? View.VISIBLE : View.GONE);

		view.findViewById(R.id.report_error_btn).setOnClickListener(reportClickListener);

		return view;
	}

	@Override
	protected String getScreenName() {
		return "InvalidReceiptFragment";
	}
}
