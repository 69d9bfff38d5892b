/*
 * Receives Volley's success and error callbacks for an ApiRequest and turns both into an
 * ApiResponse. It then dismisses the progress dialog if showProgress opened one, and routes the
 * result: 403, force-upgrade and maintenance replies are posted to EventBus as ErrorToast,
 * ForceUpgradeDialog or MaintenanceDialog objects and the callback is skipped; every other result
 * goes to the callback if one is set.
 */
package com.fenlevo.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlevo.AppConfig;
import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.receiptlottery.R;

class ApiResponseListener implements Response.ErrorListener, Response.Listener<String> {
	
	private ProgressDialog progressDialog = null;
	private final ApiRequestBuilder.ResponseCallback callback;

	public ApiResponseListener(ApiRequestBuilder.ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Stays -1 when error.networkResponse is null. fromHttpCode turns every code except 403 into a generic
		// ERROR.
		int code = -1;
		if (error.networkResponse != null) {
			code = error.networkResponse.statusCode;
		}
		if (AppConfig.isDebug()) {
			AppLogger.log("Network", String.format("VolleyError with code %s", code));
		}
		handleResult(ApiResponse.fromHttpCode(code));
	}

	@Override
	public void onResponse(String result) {
		if (AppConfig.isDebug()) {
			AppLogger.log("Network", String.format("Response is: %s", result));
		}
		ApiResponse response = ApiResponse.parse(result);
		
		handleResult(response);
	}

	private void handleResult(ApiResponse response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Clearing the field means a second result cannot dismiss the same dialog again.
		progressDialog = null;
		
		// The checks run in this order, so a 403 wins over the error_type checks, and taking any
		// of the first three branches means the callback never runs.
		if (response.isError403()) {
			EventBus.post(new ErrorToast());
		} else if (response.isForceUpgrade()) {
			EventBus.post(new ForceUpgradeDialog(response));
		} else if (response.isMaintenance()) {
			EventBus.post(new MaintenanceDialog(response));
		} else if (callback != null) {
			callback.onResult(response);
		}
	}
	
	public void showProgress(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
