/*
 * Turns a JSONObject into a bean of the given class by handing its string form to Gson, and
 * returns null for null input or any parse failure.
 */
package com.talsalia.guangdwk.tools;

import com.google.gson.Gson;

import org.json.JSONObject;

public class GsonUtils {

	/**
	 * JSON 转成 bean，解析不了时返回 null
	 */
	public static <T> T getPerson(JSONObject json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json.toString(), cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
