/*
 * Collects a method code, URL, string params and files, then send() picks a transport: with no
 * files it builds an ApiRequest and queues it on the shared Volley queue from RequestManager, and
 * with any file it runs a CallbackTask that posts everything as one multipart body over
 * HttpURLConnection. The params map is live and mutated in place by every add method, so all
 * params, the callback and the context must be set before send(). The context is only read on the
 * Volley path, where it makes ApiRequest.create show a progress dialog. The version name and user
 * agent are computed once and kept in static caches.
 */
package com.fenlevo.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import com.fenlevo.AppConfig;
import com.fenlevo.AppContext;
import com.fenlevo.AppLogger;
import com.fenlevo.utils.DeviceIdProvider;
import com.fenlevo.receipts.UserPrefs;

public class ApiRequestBuilder {

	/**
	 * Receives the single result of a request; on the Volley path ApiResponseListener skips it for
	 * 403, force-upgrade and maintenance replies, while CallbackTask hands it every result.
	 */
	public interface ResponseCallback {
		public void onResult(ApiResponse response);
	}

	public static class ApiTask extends AsyncTask<ApiRequestBuilder, Void, ApiResponse > {

		@Override
		protected ApiResponse doInBackground(ApiRequestBuilder... params) {
			return executeRequest(params);
		}

		/**
		 * Only params[0] is used. Keep-alive is switched off for this exchange and set to "true"
		 * in the finally block whatever it was before, and each IOException, timeouts included, is
		 * turned into an error response rather than thrown.
		 */
		protected ApiResponse executeRequest(ApiRequestBuilder... params) {

			System.setProperty("http.keepAlive", "false");

			HttpURLConnection urlConnection = null;
			OutputStream out = null;
			InputStream in = null;
			ApiRequestBuilder builder = params[0];

			try {
				URL url = new URL(builder.getUrl());
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(30000);
				urlConnection.setConnectTimeout(30000);
				urlConnection.setRequestProperty("Connection", "close");
				urlConnection.setUseCaches(false);
				// The multipart body is written for every verb, GET included, because this path
				// sends params only in the body and the URL gets no query string.
				urlConnection.setDoOutput(true);

				HttpEntity multipartBody = buildMultipartBody(builder.getParams(), builder.getFiles());

				urlConnection.setRequestMethod(HttpMethod.fromCode(builder.getMethod()).verb);
				urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
	            urlConnection.setRequestProperty("User-Agent", getUserAgent(AppContext.getContext()));

				// The Content-Type value carries the boundary the entity generated, so it must
				// come from the same entity that is written to the stream below.
				urlConnection.setRequestProperty(multipartBody.getContentType().getName(), multipartBody.getContentType().getValue());

				out = urlConnection.getOutputStream();
				multipartBody.writeTo(urlConnection.getOutputStream());
				out.close();

				urlConnection.connect();
				int responseCode = urlConnection.getResponseCode();

				// Unlike the Volley path, a 403 here becomes a plain ERROR with "Connection
				// error", not ERROR_403, so no ErrorToast is posted; for example 503 gives
				// "Internal server error", 302 "Resource unavailable", 204 SUCCESS without reading
				// a body.
				if (responseCode >= 500) {
					return ApiResponse.error("Internal server error");
				} else if (responseCode >= 400) {
					return ApiResponse.error("Connection error");
				} else if (responseCode >= 300) {
					return ApiResponse.error("Resource unavailable");
				} else if (responseCode == 204) {
					return ApiResponse.ofStatus(ApiResponse.Status.SUCCESS);
				}

				in = urlConnection.getInputStream();
				// Any other code, for example 200, has its body read as UTF-8 and parsed, so a
				// JSON object with "error": true still ends up as ERROR.
				return ApiResponse.parse(IOUtils.toString(in, "UTF-8"));

			} catch (SocketTimeoutException e) {
				AppLogger.log("Network Exception", e);
				return ApiResponse.error("Communication error. Please check your internet connection.");
			} catch (IOException e) {
				AppLogger.log("Network Exception", e);
				return ApiResponse.error("Communication error. Please check your internet connection.");
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}

				if (out != null) {
					IOUtils.closeQuietly(out);
				}

				if (in != null) {
					IOUtils.closeQuietly(in);
				}
				System.setProperty("http.keepAlive", "true");
			}
		}

	}

	/**
	 * Filled on the first successful lookup and reused for the rest of the process.
	 */
	private static String cachedVersionName = null;
	private static String cachedUserAgent = null;

	private final Map<String, File> files;
	private final Map<String, String> params;
	private final int method;
	private final String url;

	/**
	 * Both optional; a null context means no progress dialog and a null callback means the result
	 * is dropped.
	 */
	private ResponseCallback callback = null;
	private Context context = null;

	private ApiRequestBuilder(int method, String url, HashMap<String, String> params, HashMap<String, File> files) {
		this.files = files;
		this.params = params;
		this.method = method;
		this.url = url;
	}

	public ApiRequestBuilder(int method, String url) {
		this(method, url, new HashMap<String, String>(), new HashMap<String, File>());
	}

	/**
	 * The default fields go into the params map, so they travel as query or body params, not as
	 * HTTP headers.
	 */
	public ApiRequestBuilder applyDefaultHeaders() {
		putDefaultHeaders(getParams());
		return this;
	}

	public ApiRequestBuilder addParam(String name, String value) {
		getParams().put(name, value);
		return this;
	}

	public ApiRequestBuilder addIntParam(String name, int value) {
		getParams().put(name, Integer.toString(value));
		return this;
	}

	public ApiRequestBuilder addFile(String name, File value) {
		files.put(name, value);
		return this;
	}

	/**
	 * A null or empty session key leaves the params unchanged, so the request goes out without
	 * one.
	 */
	public ApiRequestBuilder addSessionKey() {
		String sessionKey = UserPrefs.getInstance().getSessionKey();
		if (!TextUtils.isEmpty(sessionKey)) {
			getParams().put("session_key", sessionKey);
		}
		return this;
	}

	public ApiRequestBuilder setCallback(ResponseCallback callback) {
		this.callback = callback;
		return this;
	}

	protected ResponseCallback getCallback() {
		return callback;
	}

	protected Context getContext() {
	    return context;  
	}

	public void send() {
		if (AppConfig.isDebug() ) {
			// the session key is masked so it does not end up in the log
			Map<String, String> loggedParams = new HashMap<String, String>(getParams());
			// The masking happens on a copy, so the real key is still sent.
			if (loggedParams.containsKey("session_key")) {
				loggedParams.put("session_key", "***");
			}
			AppLogger.log("Network", "Queued request: " + getUrl() + " with params " + new JSONObject(loggedParams).toString());
		}
		if (getFiles().isEmpty()) {
			RequestManager.getInstance(AppContext.getContext()).addToRequestQueue(ApiRequest.create(this));
		} else {
			// The callback is captured now, so a later setCallback does not reach this task, and
			// the context is not used, so no progress dialog appears.
			new CallbackTask(this, this.callback).execute(this);
		}
	}

	public void sendWithCallback(ResponseCallback callback) {
		setCallback(callback).send();
	}

	protected Map<String, String> getParams() {
		return params;
	}

	public Map<String, File> getFiles() {
		return files;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public ApiRequestBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * Each param becomes a UTF-8 text/plain part and each file a part named after its file name,
	 * also declared text/plain whatever it holds; two empty maps give an entity with no parts.
	 */
	static HttpEntity buildMultipartBody(Map<String, String> params, Map<String, File> files) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.addPart(entry.getKey(), new StringBody(entry.getValue(), "text/plain", Consts.UTF_8));
		}

		for (Map.Entry<String, File> entry : files.entrySet()) {
			builder.addPart(entry.getKey(), new FileBody(entry.getValue(), entry.getValue().getName(), "text/plain", "UTF-8"));
		}

		return builder.build();
	}

	/**
	 * device_id is added only when the provider returns non-null; version may be "" when the
	 * package lookup fails.
	 */
	public static void putDefaultHeaders(Map<String, String> params) {
		params.put("version", getVersionName(AppContext.getContext()));
		params.put("mobile_os", "ANDROID");
		params.put("mobile_os_version", Build.VERSION.RELEASE);

		String deviceId = DeviceIdProvider.getDeviceId(AppContext.getContext());
		if (deviceId != null) {
			params.put("device_id", deviceId);
		}
	}

	/**
	 * A failed lookup returns "" and leaves the cache null, so the next call tries again; only a
	 * non-empty cached value short-circuits.
	 */
	private static String getVersionName(Context context) {
		String versionName = "";
		if (!TextUtils.isEmpty(cachedVersionName)) {
			versionName = cachedVersionName;
		} else {
			PackageManager manager = context.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				cachedVersionName = info.versionName;
				versionName = cachedVersionName;
			} catch (PackageManager.NameNotFoundException e) {
				// the version name stays empty
			}
		}
		
		return versionName;
	}

    private static String getUserAgent(Context context) {
    	String userAgent;
    	if (!TextUtils.isEmpty(cachedUserAgent)) {
    		userAgent = cachedUserAgent;
    	} else {
    		// Yields "<app label>-Android/<version> (Android/<release>/<brand>, <model>,
    		// <product>)"; if the version lookup failed at this moment, the empty version stays
    		// cached in the agent for the process lifetime.
    		cachedUserAgent = String.format("%s-Android/%s (Android/%s/%s, %s, %s)",
                    context.getString(context.getApplicationInfo().labelRes),
                    getVersionName(context),                    
                    Build.VERSION.RELEASE, Build.BRAND, Build.MODEL, Build.PRODUCT);
    		userAgent = cachedUserAgent;
    	}
    	
    	return userAgent;
    }

}
