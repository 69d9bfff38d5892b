/*
 * ApiTask that delivers the result to the callback in onPostExecute, on the main thread; a null
 * callback drops the result.
 */
package com.fenlevo.network;

class CallbackTask extends ApiRequestBuilder.ApiTask {

	final ApiRequestBuilder request;
	final ApiRequestBuilder.ResponseCallback callback;
	
	CallbackTask(ApiRequestBuilder request, ApiRequestBuilder.ResponseCallback callback) {
		this.request = request;
		this.callback = callback;
	}
	
	@Override
	protected void onPostExecute(ApiResponse result) {
		deliver(result);
	}

	protected void deliver(ApiResponse response) {
		if (callback != null) {
			callback.onResult(response);
		}
	}
}
