/*
 * Volley request that POSTs the given map as form parameters and parses the response body into a
 * JSONObject for the success listener. Decoding and JSON failures reach the error listener as
 * ParseError.
 */
package com.talsalia.guangdwk.fxnet;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以表单 POST map 中的参数，响应解析为 JSONObject
 */
public class NormalPostRequest extends Request<JSONObject> {

	private Map<String, String> mMap;
	private Response.Listener<JSONObject> mListener;

	public NormalPostRequest(String url, Map<String, String> map, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() {
		// The map is kept as passed, not copied, and Volley form-encodes it into the body.
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, with UTF-8 used when the header
			// names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			// Parsing the cache headers lets Volley's cache store this response.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley delivers this on the main thread; mListener must be non-null or this call throws.
		mListener.onResponse(response);
	}
}
