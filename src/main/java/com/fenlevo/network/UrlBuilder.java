package com.fenlevo.network;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UrlBuilder {
	
	public static URI buildUri(String url, Map<String, String> params) {
		URI res;
		try {
			String query = null;
			// A null map leaves the query null; an empty map goes through the format call with no
			// pairs.
			if (params != null ) {
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				for (final Map.Entry<String, String> entry : params.entrySet()) {
					paramsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				query = URLEncodedUtils.format(paramsList, "UTF-8");
			}
			
			URI uri = URI.create(url);
			res = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), 
	        		uri.getPath(), query, null);
		} catch (URISyntaxException e) {
			// Malformed input ends as IllegalArgumentException either way, since URI.create throws
			// that type itself.
			throw new IllegalArgumentException("Invalid URI", e);
		}
		
		return res;
	}
	
	public static URI buildUri(String url) {
		return buildUri(url, new HashMap<String, String>());
	}
	
}
