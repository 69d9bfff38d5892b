/*
 * Turns server reply text, or a transport failure, into a status plus an optional JSON object body
 * and a list of item objects. parse decides the shape from the top-level JSON value, while error,
 * ofStatus and fromHttpCode build responses with no server body. error() writes the same "error"
 * and "friendly_message" keys the server uses, so getMessage and the error-type checks work the
 * same for local and server errors.
 */
package com.fenlevo.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.fenlevo.AppLogger;

public class ApiResponse {

    /**
     * ERROR_403 is produced only by fromHttpCode(403).
     */
    public static enum Status {
        ERROR_403, ERROR, SUCCESS
    }

    private final Status status;
    private final JSONObject body;
    private final JSONArray items;

    /**
     * Items are copied into a fresh array; with no items and SUCCESS the body becomes the single
     * item, so getItems also works for one-object replies, while error responses get no items.
     */
    private ApiResponse(Status status, JSONObject body, JSONArray items) {
        this.status = status;
        this.body = body;
        this.items = new JSONArray();

        if (items == null) {
        	if (status == Status.SUCCESS) {
        		this.items.put(body);
        	}

        } else {
			for (int i = 0; i < items.length(); i++) {
				try {
					this.items.put(items.get(i));
				} catch (JSONException e) {
					AppLogger.log(e);
				}
			}
        }
    }

    public static ApiResponse parse(String result) {
        try {
            Status status = Status.SUCCESS;
            JSONObject body = null;
            JSONArray items = null;

            if (result != null && !result.equals("")) {
                Object resp = new JSONTokener(result).nextValue();
                // A one-element array holding an object is treated as that object, so [{"a":1}]
                // gives body {"a":1}, but its "error" flag is not checked; [{"a":1},{"b":2}] gives
                // two items and a null body.
                if (resp instanceof JSONArray) {
                    JSONArray array = new JSONArray(result);
                    if (array.length() == 1 && array.optJSONObject(0) != null) {
                    	body = array.optJSONObject(0);
                    } else {
                    	items = array;
                    }
                } else if (resp instanceof JSONObject) {
                    body = (JSONObject) resp;
                    // Only a top-level object can yield ERROR here; a bare string or number, or
                    // empty text, stays SUCCESS with no body.
                    status = body.optBoolean("error", false) ? Status.ERROR : Status.SUCCESS;
                }
            }

            return new ApiResponse(status, body, items);

        } catch (JSONException e) {
        	AppLogger.error("Network", "Response had invalid format", e);
        	return ApiResponse.error("Communication error. Please check your internet connection.");
        }
    }

    /**
     * Falls back to the generic communication text when there is no body or no friendly_message
     * key.
     */
    public String getMessage() {
        String message = null;

        if (body != null) {
            message = body.optString("friendly_message", null);
        }

        return message == null ? "Communication error. Please check your internet connection." : message;
    }

    public String getErrorType() {
        return body != null ? body.optString("error_type") : "";
    }

    /**
     * Case-insensitive against error_type, which is "" without a body; a null type is always
     * false.
     */
    public boolean isErrorType(String type) {
        return type != null && type.equalsIgnoreCase(getErrorType());
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isError403() {
        return status == Status.ERROR_403;
    }

    public boolean isForceUpgrade() {
        return isErrorType("ForceUpgrade");
    }

    public boolean isMaintenance() {
        return isErrorType("MaintenanceException");
    }
    
    /**
     * getBody, getJson, getData and getContent all return this same object, which may be null.
     */
    public JSONObject getBody() {
    	return body;
    }

    public JSONObject getJson() {
    	return body;
    }

    public JSONObject getData() {
    	return body;
    }

    public JSONObject getContent() {
    	return body;
    }

    public boolean isSuccessful() {
    	return isSuccess();
    }

    public boolean hasContent() {
    	return isSuccess() && body != null;
    }

	/**
	 * Builds a new list on each call; elements that are not objects are logged and left out.
	 */
	public List<JSONObject> getItems() {
		List<JSONObject> result = new ArrayList<JSONObject>();

		for (int i = 0; i < items.length(); i++) {
			try {
				result.add(items.getJSONObject(i));
			} catch (JSONException e) {
				AppLogger.log("Network: Response array contained invalid item" + e.getStackTrace());
			}
		}

		return result;
	}

    public static ApiResponse ofStatus(Status status) {
        return new ApiResponse(status, null, null);
    }

    /**
     * Only 403 is special; every other code, including the -1 ApiResponseListener passes when
     * there is no network response, becomes the generic error.
     */
    public static ApiResponse fromHttpCode(int code) {

        ApiResponse resp;

        switch (code) {
            case 403:
                resp = new ApiResponse(Status.ERROR_403, null, null);
                break;
            default:
                resp = ApiResponse.error("Communication error. Please check your internet connection.");
                break;
        }

        return resp;
    }

    public static ApiResponse error(String message) {
        JSONObject body = new JSONObject();
        try {
            body.put("error", true);
            body.put("friendly_message", message);
        } catch (JSONException e) {
        	AppLogger.error("Network", "Should never happen", e);
        }
        return new ApiResponse(Status.ERROR, body, null);
    }

}
