/*
 * Saves a bitmap as a JPEG, lowering the quality until the encoded size fits within MAX_SIZE.
 */
package com.talsalia.guangdwk.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/** 压缩后文件的上限 */
	private static final int MAX_SIZE = 200 * 1024;

	/**
	 * 以 JPEG 逐步降低质量，直到不超过 200K（最低质量 10），写入 file
	 */
	public static void compressBitmapSizeToFile(Bitmap bitmap, File file) {
		// A null bitmap writes nothing and leaves the file untouched.
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down 100, 90, … to 10; if even quality 10 is over 200 KB, that version is
		// still written.
		while (baos.size() > MAX_SIZE && quality > 10) {
			quality -= 10;
			// reset empties the buffer so that each size check measures only the latest encoding.
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			baos.writeTo(fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
