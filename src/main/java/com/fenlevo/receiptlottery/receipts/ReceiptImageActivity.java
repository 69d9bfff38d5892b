/*
 * Shows every image of a receipt, passed in the "image_urls" extra, in one container, loading each
 * URL with Picasso into an AspectImageView. The activity itself is the Picasso callback, so each
 * load's success or failure hides the progress bar, and a failure also shows a toast. On tablets,
 * pinching scales the container through ImageTouchListener and ImageScaleListener, which read and
 * write the scale and scaleDetector fields.
 */
package com.fenlevo.receiptlottery.receipts;

import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.fenlevo.receiptcapture.AspectImageView;
import com.fenlevo.receiptlottery.BaseActivity;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.utils.DeviceIdProvider;

import java.util.ArrayList;

public class ReceiptImageActivity extends BaseActivity implements com.squareup.picasso.Callback {

	private ProgressBar progressBar;
	LinearLayout imageContainer;
	private final ArrayList<String> imageUrls = new ArrayList<String>();

	ScaleGestureDetector scaleDetector;
	/**
	 * The zoom factor of the image container, kept between 1 and 2.5 by ImageScaleListener.
	 */
	float scale = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receipt_image);

		progressBar = (ProgressBar)findViewById(R.id.progress);

		imageContainer = (LinearLayout) findViewById(R.id.receipt_image_container);

		if (imageUrls.isEmpty()) {
			imageUrls.addAll(getIntent().getExtras().getStringArrayList("image_urls"));
		}

		// With no URLs the error path runs at once, which hides the progress bar and shows the
		// toast.
		if (imageUrls.isEmpty()) {
			onError();
		}

		if (DeviceIdProvider.isTablet()) {
			setupZoom();
		}
		setupToolbar();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Images added on an earlier start are kept, so coming back to the activity does not load
		// them again.
		if (imageContainer.getChildCount() != 0)
			return;

		for (final String url : imageUrls) {
			AspectImageView imageView = new AspectImageView(this);
			imageContainer.addView(imageView);
			// This activity is passed as the callback, so onSuccess() or onError() runs for each image.
			Picasso.with(this).load(url).skipMemoryCache().into(imageView, this);
		}
	}

	// Image load succeeded
	@Override
	public void onSuccess() {
		if (!isFinishing()) {
			progressBar.setVisibility(View.GONE);
		}
	}

	// Image load failed
	@Override
	public void onError() {
		if (!isFinishing()) {
			progressBar.setVisibility(View.GONE);
			showToast(R.string.view_image_error);
		}
	}

	@Override
	protected String getScreenName() {
		return "ReceiptImageActivity";
	}

	private void setupZoom(){
		View view = (View)imageContainer.getParent();
		// Zoom always starts unscaled.
		scale = 1;

		scaleDetector = new ScaleGestureDetector(this, new ImageScaleListener(this));
		view.setOnTouchListener(new ImageTouchListener(this));
	}
}
