/*
 * Maps the Volley method codes (GET 0, POST 1, PUT 2, DELETE 3) to the verb strings used by the
 * HttpURLConnection upload path.
 */
package com.fenlevo.network;

public enum HttpMethod {
	POST("POST", 1),
	GET("GET", 0),
	DELETE("DELETE", 3),
	PUT("PUT", 2);

	public final String verb;
	public final int code;

	private HttpMethod(String verb, int code) {
		this.verb = verb;
		this.code = code;
	}

	public static HttpMethod fromCode(int code) {
		for (HttpMethod m : values()) {
			if (m.code == code) {
				return m;
			}
		}
		// unknown codes fall back to POST
		return POST;
	}

}
