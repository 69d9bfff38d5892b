/*
 * Binds receipts to rows of the receipt list and reuses row views through a ViewHolder stored as
 * the view tag. Each row shows the upload time as "time ago", the total with a dollar sign for
 * processed states, and a status text and icon. The status text is black when the icon is the coin
 * drawable and gray otherwise.
 */
package com.fenlevo.receiptlottery.receipts;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlevo.receiptlottery.R;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.utils.DateUtils;

import java.util.List;

public class ReceiptAdapter extends ArrayAdapter<Receipt> {

	public ReceiptAdapter(Context context, List<Receipt> objects) {
		super(context, R.layout.receipt_list_item, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.receipt_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.bannerView = (TextView) convertView.findViewById(R.id.bannerView);
			viewHolder.bannerView.setTextColor(Color.BLACK);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.dateView);
			viewHolder.amountView = (TextView) convertView.findViewById(R.id.amountView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		Receipt receipt = getItem(position);

		viewHolder.dateView.setText(DateUtils.timeAgo(receipt.getUploadedDate()));

		// The amount is cleared first because a reused row may still show the previous receipt's
		// amount; states outside the switch keep it blank.
		viewHolder.amountView.setText("");
		switch (receipt.getState()) {
			case FULL_PROCESS:
			case QUICK_PROCESS:
			case COMPLETE:
				// A total of "12.50" shows as "$12.50", while an empty or null total leaves the
				// field blank.
				if (!TextUtils.isEmpty(receipt.getTotal())) {
					viewHolder.amountView.setText("$" + receipt.getTotal());
				}
				break;
		}

		viewHolder.bannerView.setText(receipt.getStatusText(getContext()));
		viewHolder.bannerView.setTextColor(getContext().getResources().
				getColor(receipt.getStatusIcon() == R.drawable.row_coin
						? android.R.color.black : R.color.gray_text));
		// The status icon is drawn at the right end of the amount view.
		viewHolder.amountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, receipt.getStatusIcon(), 0);

		return convertView;
	}

	private static class ViewHolder {
		TextView bannerView;
		TextView dateView;
		TextView amountView;
	}

}
