/*
 * Sends one file, plus optional text fields, as a multipart/form-data POST on a new thread, and
 * reports progress and the result through OnUploadProcessListener. getInstance hands out one
 * shared object, and uploadFile reads whatever listener that object holds at the moment it is
 * called. toUploadFile writes the text parts, the file part's headers, the file bytes and the
 * closing boundary, then reads the reply and stores the elapsed whole seconds in requestTime.
 * Callbacks run on the upload thread: initUpload and each onUploadProcess come first, and
 * onUploadDone comes last with the response code, or -1 on failure.
 */
package com.talsalia.guangdwk.tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 用 multipart/form-data 在子线程上传一个文件及表单参数
 */
public class UploadUtil {

	/**
	 * Made once when the class loads and shared by every upload; it separates the parts and,
	 * written as "--" + boundary + "--", closes the body.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private static UploadUtil uploadUtil;
	/** 上次上传耗时（秒） */
	private static int requestTime = 0;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	public static int getRequestTime() {
		return requestTime;
	}

	/**
	 * 上传文件，结果通过 OnUploadProcessListener 回调（子线程）
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// Captured now, so this upload reports to this listener even if setOnUploadProcessListener
		// is called again before the thread runs.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(new File(filePath), fileKey, requestURL, param, listener);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param,
			OnUploadProcessListener listener) {
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			// Allows ten seconds to connect and thirty seconds between reads of the reply.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			// Each entry becomes its own part: the boundary line, a disposition header carrying
			// the key, a blank line, then the value and a line end; a null value is sent as an
			// empty string.
			if (param != null) {
				for (Map.Entry<String, String> e : param.entrySet()) {
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"")
							.append(LINE_END).append(LINE_END);
					sb.append(e.getValue() == null ? "" : e.getValue()).append(LINE_END);
				}
			}
			// The file part carries the field key and the file's own name and declares binary
			// content; the blank line after Content-Type ends its headers, so the raw bytes follow
			// directly.
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			dos.write(sb.toString().getBytes("UTF-8"));

			// The file length is cast to int before it is reported, so the listener gets the total
			// that the curLen values below count up to.
			listener.initUpload((int) file.length());
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[4096];
			int len;
			int curLen = 0;
			// curLen is a running total. A 10000-byte file read in 4096-byte chunks usually
			// reports 4096, 8192, then 10000, although a read may return fewer bytes.
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				dos.write(bytes, 0, len);
				listener.onUploadProcess(curLen);
			}
			is.close();
			// The line end terminates the file bytes, and the trailing "--" after the boundary
			// marks this as the last part.
			dos.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			int res = conn.getResponseCode();
			// For codes of 400 and above the error stream is read, so the server's error body
			// still reaches onUploadDone; a null stream leaves the message empty.
			InputStream in = res < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while (in != null && (len = in.read(bytes)) != -1) {
				bos.write(bytes, 0, len);
			}
			if (in != null) {
				in.close();
			}
			// Elapsed time is truncated to whole seconds, so 2.9 s is stored as 2.
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			listener.onUploadDone(res, bos.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// The failure path records the elapsed time too, then reports -1 with the exception's
			// message after the fixed prefix.
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			listener.onUploadDone(-1, "上传失败：" + e.getMessage());
		} finally {
			if (conn != null) {
				// Runs after both the success and the failure path.
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传过程回调
	 */
	public interface OnUploadProcessListener {
		/** 上传结束：响应码（失败为 -1）和响应内容 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传，文件大小 */
		void initUpload(int fileSize);
	}
}
