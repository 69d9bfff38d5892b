package com.fenlevo.network;

import java.net.URI;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

class ApiRequest extends StringRequest {

	/**
	 * GET, DELETE and PUT put the params in the URL. PUT also sends them as body params, because
	 * getParams() returns them for every method except GET and DELETE.
	 */
	public static ApiRequest create(ApiRequestBuilder builder) {
		final URI uri;
				
		// GET (0), DELETE (3) and PUT (2) carry the params in the query string
		switch (builder.getMethod()) {
		case Request.Method.GET:
		case Request.Method.DELETE:
		case Request.Method.PUT:
			uri = UrlBuilder.buildUri(builder.getUrl(), builder.getParams());
			break;
		default:
			uri = UrlBuilder.buildUri(builder.getUrl());
			break;
		}
		
		ApiResponseListener listener = new ApiResponseListener(builder.getCallback());
		if (builder.getContext() != null) {
			// Only callers that set a context get a progress spinner.
			listener.showProgress(builder.getContext());
		}
		
        ApiRequest request = new ApiRequest(builder.getMethod(), uri.toString(), listener, builder.getParams());
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,1.0f));
        request.setShouldCache(false);
        return request;
	}

	private final Map<String, String> params;

	private ApiRequest(int method, String url, ApiResponseListener listener, 
			Map<String, String> params) {
		super(method, url, listener, listener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// GET (0) and DELETE (3) send no body params
		switch (getMethod()) {
		case Request.Method.GET:
		case Request.Method.DELETE:
			return super.getParams();
		default:
			return this.params;
		}
	}
	
}
