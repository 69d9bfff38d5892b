package com.fenlevo.receiptcapture.tips;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenlevo.receiptcapture.R;

/**
 * Shows how to photograph a receipt. The button closes it.
 */
public class CameraTipsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_tips);
	}

	public void closeTips(View view) {
		finish();
	}
}
