/*
 * Shows the given text as a toast: showShort uses the short duration and showToast the long one.
 */
package com.talsalia.guangdwk.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class TUtlis {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
