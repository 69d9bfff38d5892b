package com.fenlevo.network;

import java.net.URI;
import java.util.Map;

class ApiRequest extends com.a.a.a.j {

	/**
	 * GET, DELETE and PUT put the params in the URL. PUT also sends them as body params, because
	 * l() returns them for every method except GET and DELETE.
	 */
	public static ApiRequest create(ApiRequestBuilder builder) {
		final URI uri;
				
		// GET (0), DELETE (3) and PUT (2) carry the params in the query string
		switch (builder.getMethod()) {
		case 0:
		case 3:
		case 2:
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
        request.a(new com.a.a.e_2(30000,0,1.0f));
        request.a(false);
        return request;
	}

	private final Map<String, String> params;

	private ApiRequest(int method, String url, ApiResponseListener listener, 
			Map<String, String> params) {
		super(method, url, listener, listener);
		this.params = params;
	}

	@Override
	protected Map<String, String> l() {
		// GET (0) and DELETE (3) send no body params
		switch (a()) {
		case 0:
		case 3:
			return super.l();
		default:
			return this.params;
		}
	}
	
}
