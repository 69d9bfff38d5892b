package com.fenlevo.receiptcapture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * First screen of the capture flow: the camera (ReceiptCaptureFragment) with the tips button over
 * it.
 */
public class CameraTipsHostFragment extends Fragment {

	public static CameraTipsHostFragment create() {
		return new CameraTipsHostFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera_tips_host, container, false);
		// The child survives the trip to the preview and back, so it is added only once.
		if (getChildFragmentManager().findFragmentById(R.id.capture_container) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.capture_container, new ReceiptCaptureFragment())
					.commit();
		}
		return view;
	}
}
