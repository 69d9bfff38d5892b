/*
 * Shows the state of the receipt waiting to be uploaded and lets the user retry or cancel the
 * upload. The upload task and the live fragment are held in static volatile fields. This lets the
 * static startUpload and cancelUpload, called from the button listeners, and UploadReceiptTask
 * when it ends, reach the view. Each state change posts a RefreshRunnable to the view, and
 * updateView then picks between an uploading look and a queued look.
 */
package com.fenlevo.receiptlottery.receipts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlevo.AppContext;
import com.fenlevo.EventBus;
import com.fenlevo.api.ReceiptRequests;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.receiptcapture.QueuedReceiptStore;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.receiptlottery.TrackedFragment;

public class QueuedReceiptFragment extends TrackedFragment {
	/**
	 * Holds this fragment between onCreateView and onDestroyView and is null at other times.
	 */
	static volatile QueuedReceiptFragment instance = null;
	/**
	 * Non-null only while an upload runs, which stops a second upload from starting;
	 * UploadReceiptTask sets it to null when it finishes.
	 */
	static volatile ApiRequestBuilder.ApiTask uploadTask = null;

	private TextView messageView;
	private ImageView retryButton;
	private ProgressBar progressBar;

	private final View.OnClickListener cancelListener = new CancelUploadClickListener(this);
	private final View.OnClickListener retryListener = new RetryUploadClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_queued_receipt, container, false);

		messageView = (TextView)view.findViewById(R.id.messageView);
		retryButton = (ImageView)view.findViewById(R.id.retryButton);
		progressBar = (ProgressBar)view.findViewById(R.id.progress);

		view.findViewById(R.id.cancelButton).setOnClickListener(cancelListener);
		view.findViewById(R.id.retryButton).setOnClickListener(retryListener);

		instance = this;
		EventBus.register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.unregister(this);
		instance = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		updateView();
	}

	@Override
	protected String getScreenName() {
		return "QueuedReceiptFragment";
	}

	final void refreshAsync() {
		if (getView() != null) {
			// Posting to the view runs updateView on the UI thread, even when the caller is on
			// another thread.
			getView().post(new RefreshRunnable(this));
		}
	}

	final void updateView() {
		if (getView() != null) {
			if (uploadTask != null) {
				getView().setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.GONE);
				messageView.setText(R.string.qreceipt_state_progress_upload);
			} else {
				// With no upload running and no queued parts, the whole view hides.
				getView().setVisibility(QueuedReceiptStore.getInstance(AppContext.getAppContext()).hasParts() ? View.VISIBLE : View.GONE);
				progressBar.setVisibility(View.GONE);
				retryButton.setVisibility(View.VISIBLE);
				messageView.setText(R.string.qreceipt_state_queued);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static void startUpload() {
		if (uploadTask == null) {
			uploadTask = new UploadReceiptTask();
			uploadTask.execute(new ApiRequestBuilder[]{ReceiptRequests.buildReceiptUploadRequest(AppContext.getAppContext())});

			if (instance != null) {
				instance.refreshAsync();
			}
		}
	}

	public static void cancelUpload() {
		// The queue is cleared before the refresh, so updateView sees the emptied store.
		QueuedReceiptStore.getInstance(AppContext.getAppContext()).clear();

		if (uploadTask != null) {
			// Setting the field to null lets the refresh show the queued look and lets a retry
			// start a new task.
			uploadTask.cancel(true);
			uploadTask = null;
		}

		if (instance != null) {
			instance.refreshAsync();
		}
	}

}
