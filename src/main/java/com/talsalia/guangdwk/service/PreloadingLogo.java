/*
 * Building an instance sets the shared DB_PATH from Common.mRootDirPath and the package name. If
 * logo.png is not already there, it draws the launcher drawable at its intrinsic size and saves it
 * as a PNG. DB_PATH keeps its initial value until an instance is built, and mRootDirPath must be
 * set before that.
 */
package com.talsalia.guangdwk.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.tools.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the app logo to DB_PATH + IMAGE_NAME, the image that shares attach.
 */
public class PreloadingLogo {

    /** ends with "/" */
    public static String DB_PATH = "";
    public static final String IMAGE_NAME = "logo.png";

    public PreloadingLogo(Context context) {
        // Example: a root of /sdcard and a package a.b give /sdcard/a.b/.
        DB_PATH = Common.mRootDirPath + "/" + context.getPackageName() + "/";
        File file = new File(DB_PATH, IMAGE_NAME);
        // An existing file is kept as is, so a changed launcher icon is not written until logo.png
        // is removed.
        if (file.exists()) {
            return;
        }
        // The mkdirs result is not checked; if the folder can't be made, opening the stream below
        // throws FileNotFoundException, an IOException, which is caught.
        new File(DB_PATH).mkdirs();

        Drawable logo = ContextCompat.getDrawable(context, R.drawable.ic_launcher);
        int width = logo.getIntrinsicWidth();
        int height = logo.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds must be set before drawing; a drawable with empty bounds draws nothing onto the
        // canvas.
        logo.setBounds(0, 0, width, height);
        logo.draw(new Canvas(bitmap));

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
