/*
 * Holds app-wide static fields and helpers: a properties lookup that closes its stream, one shared
 * progress dialog, and a formatter from seconds timestamps to dates.
 */
package com.talsalia.guangdwk.tools;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 全局变量和公共方法
 */
public class Common {

	public static int mHeightPixels;
	public static int mWidthPixels;
	public static String mRootDirPath;
	public static String myPhone = "";
	public static String myPassword = "";
	public static boolean is_first_launch = true;

	/**
	 * At most one dialog is tracked at a time; showDialog closes the previous one before making a
	 * new one.
	 */
	private static ProgressDialog mDialog;

	/**
	 * 从properties文件中读取key对应的值，读不到时返回null
	 */
	public static String getValueForPro(InputStream is, String key) {
		Properties pro = new Properties();
		try {
			pro.load(is);
			return pro.getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// The stream is closed on every path, so callers can't reuse it afterwards.
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 显示进度框，已有的先关闭
	 */
	public static void showDialog(Context context, String msg) {
		hideDialog();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.setCancelable(true);
		mDialog.show();
	}

	public static void hideDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Clearing the field makes a later hideDialog do nothing.
			mDialog = null;
		}
	}

	/**
	 * 秒级时间戳转成 yyyy-MM-dd，不是数字时原样返回
	 */
	public static String getDate2(String time) {
		// Only trimmed all-digit strings are converted; "abc" or "-5" come back unchanged, and
		// null becomes "".
		if (time == null || !time.trim().matches("\\d+")) {
			return time == null ? "" : time;
		}
		long t = Long.parseLong(time.trim());
		// Seconds are multiplied up to milliseconds, and the day is taken in the device's default
		// time zone; a digit string too long for a long throws NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t * 1000L));
	}
}
