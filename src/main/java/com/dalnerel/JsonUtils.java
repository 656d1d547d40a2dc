/*
 * Parses text into a JSONObject; malformed text throws JSONException to the caller.
 */
package com.dalnerel;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static JSONObject getObject(String json) throws JSONException {
		return new JSONObject(json);
	}
}
