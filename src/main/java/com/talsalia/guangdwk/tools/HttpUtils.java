/*
 * Encodes parallel keys and values arrays once as a UTF-8 form, then posts it up to retry + 1
 * times and returns the first body it reads. Bodies of responses with status 400 and above count
 * too.
 */
package com.talsalia.guangdwk.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步 HTTP 请求，须在子线程调用
 */
public class HttpUtils {

	/**
	 * 以表单 POST keys/values 到 url，返回响应体；retry 为失败后的重试次数，全部失败返回 ""
	 */
	public String getJson(String url, String[] keys, String[] values, int retry) {
		StringBuilder form = new StringBuilder();
		try {
			// values must be at least as long as keys, and a null value is sent as empty. Example:
			// keys {a, b} and values {"x y", null} give a=x+y&b=.
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
		} catch (Exception e) {
			// If encoding fails, "" is returned and no request is made.
			return "";
		}
		// retry 0 means a single attempt; retry 2 allows up to three.
		for (int i = 0; i <= retry; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(form.toString().getBytes("UTF-8"));
				os.close();
				// An error status still returns its body rather than throwing, so for example a
				// 500 page ends the retries as a result.
				InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while (is != null && (len = is.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				if (is != null) {
					is.close();
				}
				return bos.toString("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					// disconnect runs after every attempt, including the one that returns.
					conn.disconnect();
				}
			}
		}
		return "";
	}
}
