package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Facebook SDK's Util: parses an answer and raises the error it carries. */
public final class Util {
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.getString("message"));
		}
		return json;
	}
}
