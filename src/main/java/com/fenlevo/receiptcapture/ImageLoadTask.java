/*
 * Decodes a saved capture off the main thread and hands it to the fragment's UI. The JPEG is
 * loaded through Picasso, rotated by the fragment's camera orientation and kept out of the memory
 * cache. The result then replaces the fragment's last bitmap and starts the preview animation.
 */
package com.fenlevo.receiptcapture;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

	final ReceiptCaptureFragment fragment;
	final File file;
	
	ImageLoadTask(ReceiptCaptureFragment fragment, File jpegFile) {
		this.fragment = fragment;
		file = jpegFile;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showLoadedBitmap(bitmap);
	}

	protected Bitmap loadBitmap(Void... params) {
		Bitmap bitmap = null;
		try {
			bitmap = Picasso.with(fragment.getActivity())
					.load(file).rotate(fragment.orientation).skipMemoryCache().get();
		} catch (IOException e) {
			// Handled below
		}
		// A read failure yields null, which showLoadedBitmap turns into a toast before closing the
		// activity.
		return bitmap;
	}

	protected void showLoadedBitmap(Bitmap bitmap) {
		// A fragment that is no longer shown drops the result.
		if (!fragment.isVisible()) {
			return;
		}
		if (bitmap == null) {
			if (fragment.getActivity() != null) {
				Toast.makeText(fragment.getActivity(), R.string.picture_storage_failure,
						Toast.LENGTH_SHORT).show();

				fragment.getActivity().finish();
			}
			return;
		}

		// replace reference
		fragment.recycleBitmap(fragment.lastBitmap);
		fragment.lastBitmap = bitmap;

		// Post the UI updates to the handler.
		fragment.uiHandler.post(new PreviewRunnable(this, bitmap));
	}

}
