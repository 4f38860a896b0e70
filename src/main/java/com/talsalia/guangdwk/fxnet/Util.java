/*
 * Static helpers for null-like string checks, two-decimal number formatting, image-extension
 * matching and writing a bitmap as a JPEG under external storage. changeFloat(float) goes through
 * changeFloat(String), which rounds via changeFloatString and parses the result back.
 * saveTempBitmap calls createWholePermissionFolder before writing.
 */
package com.talsalia.guangdwk.fxnet;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/**
	 * The literal text "null" counts the same as null and "". Whitespace is not trimmed, so " "
	 * returns false.
	 */
	public static boolean isNull(String str) {
		if (str == null || str.equals("") || str.equals("null")) {
			return true;
		}
		return false;
	}

	/**
	 * @param value
	 * @return 通过dexminal格式码后获得的值
	 */
	public static String changeFloatString(String value) {
		// Returns "" when value is null or not a number. For example, "1234.567" becomes "1234.57"
		// and "5" becomes "5.00", with no grouping separator.
		String result = "";
		try {
			float f = Float.valueOf(value);
			DecimalFormat df = new DecimalFormat("##0.00");
			result = df.format(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param value
	 * @return float 格式化后的浮点
	 */
	public static float changeFloat(float value) {
		float floatValue = 0;
		try {
			// For example, 3.14159f becomes "3.14159", is formatted to "3.14" and is parsed back
			// to 3.14f.
			floatValue = changeFloat(String.valueOf(value));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return floatValue;
	}

	/**
	 * @param value
	 * @return float 格式化后的浮点
	 */
	public static float changeFloat(String value) {
		float floatValue = 0;
		try {
			// Null or non-numeric input makes changeFloatString return "", which fails to parse,
			// so the result stays 0.
			String tempValue = changeFloatString(String.valueOf(value));
			floatValue = Float.valueOf(tempValue);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return floatValue;
	}
	
	public static boolean isPic(String file){
		Pattern pattern = Pattern.compile("^.((jpg)|(png)|(jpeg))$",Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(file);
		// matches() runs once for this log and again for the return value; matching ignores case.
		Log.d("m.matches()", String.valueOf(m.matches()));
		return m.matches();
	}
	
	/**
	 * Subfolder appended to the external storage root. It sets both where the file is written and
	 * the path that is returned.
	 */
	public static String CONTENTS = "/data/";
	public static String saveTempBitmap(Bitmap bitmap, String name) {
		// An empty string signals invalid input. It is also returned when compression or writing
		// fails.
		if (bitmap == null || name == null || name.length() == 0) {
			return "";
		}
		createWholePermissionFolder(Environment.getExternalStorageDirectory() + CONTENTS);
		File f = new File(Environment.getExternalStorageDirectory() + CONTENTS, name);
		String path = "";
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(f);
			// Writes JPEG at quality 75. The path is set only when compress reports success.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)) {
				Log.d("TAG", "Save picture successfully! file name = " + CONTENTS + name);
				stream.flush();
				stream.close();
				path = Environment.getExternalStorageDirectory() + CONTENTS + name;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public static boolean createWholePermissionFolder(String dirPath) {
		boolean isSuccess = false;
		try {
			File dir = new File(dirPath);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			// Returns true only when the chmod process exits with 0. Any exception, such as one
			// from exec or waitFor, yields false.
			Process suProcess = Runtime.getRuntime().exec("chmod 777 " + dir);
			if(0 == suProcess.waitFor()) {
				isSuccess = true;
			}
    	} catch (Exception e) {
    	}
		return isSuccess;
	}
}
