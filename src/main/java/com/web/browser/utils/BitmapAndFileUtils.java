/*
 * Writes a Bitmap to a file as JPEG or PNG and logs failures instead of throwing them. A finally
 * block closes any stream that was opened, through closeQuietly.
 */
package com.web.browser.utils;

import android.graphics.Bitmap;

import com.web.browser.managers.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapAndFileUtils {
	public static void saveAsJpeg(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 60 on a 0 to 100 scale. The boolean that compress returns is not checked, so
			// only exceptions reach the log.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
		} catch (Exception e) {
			Logger.error(e, "Error of compressing bitmap to jpg", "LIFECYCLE");
		} finally {
			closeQuietly(out);
		}
	}

	public static void saveAsPng(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so Android ignores the quality value of 60 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
		} catch (Exception e) {
			Logger.error(e, "Error of compressing bitmap to png", "LIFECYCLE");
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * The argument is null when the FileOutputStream constructor threw; nothing is closed then.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Logger.error(e, "Error of closing resource", "LIFECYCLE");
			}
		}
	}
}
