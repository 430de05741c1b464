/*
 * Wraps one JSONObject, built from a string or filled through put, and reads it back as text or by
 * key.
 */
package com.meldato.util;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleJson {
	/**
	 * Each instance keeps its own object.
	 */
	private JSONObject mJsonObj = null;

	public HandleJson() {

	}

	/**
	 * Invalid JSON is printed and leaves mJsonObj null, so getJsonStr returns "" until put creates
	 * a new object.
	 */
	public HandleJson(String data) {
		try {
			mJsonObj = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, String value) throws JSONException {
		if (mJsonObj == null) {
			mJsonObj = new JSONObject();
		}

		mJsonObj.put(key, value);
	}

	public String getJsonStr() {
		return mJsonObj != null ? mJsonObj.toString() : "";
	}

	/**
	 * Returns null when no object exists or the key is missing.
	 */
	public String getJsonValueByKey(String key) {
		String ret = null;
		if (mJsonObj != null) {
			try {
				ret = mJsonObj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
