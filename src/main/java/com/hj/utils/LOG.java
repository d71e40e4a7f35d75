/*
 * Sends messages to Android logcat and appends them to text files on external storage. hj logs the
 * tagged message under the "hj" tag, then passes the bare message to logForFile, which appends it
 * to hj.log.txt; getStackTrace turns a throwable into printable text.
 */
package com.hj.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class LOG {

	public static final boolean DEBUG = true;

	/**
	 * A null throwable yields a fixed placeholder string instead of a trace.
	 */
	public static String getStackTrace(Throwable throwable) {
		if (throwable == null) {
			return "Exception message is null";
		}
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result, true);

		throwable.printStackTrace(printWriter);
		printWriter.flush();
		result.flush();

		return result.toString();
	}

	public static void Exception(String TAG, Throwable e) {
		Log.e("Exception", TAG + ": \n", e);
	}

	public static void hj(String TAG, String msg) {
		Log.e("hj", TAG + " " + msg);

		// Only msg reaches the file; TAG is dropped there.
		logForFile(msg + "\n", "hj");
	}

	// Appends the text to <external storage>/hj/logs/<fileName>.log.txt
	public static void logForFile(String log, String fileName) {
		OutputStream out = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/hj/logs/");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Checked again because mkdirs can fail, in which case nothing is written and no error
			// surfaces.
			if (dir.exists()) {
				File file = new File(dir, fileName + ".log.txt");
				// The true flag opens in append mode, so each call adds to the end of the existing
				// file.
				out = new FileOutputStream(file, true);
				out.write(log.getBytes("utf-8"));
				out.flush();
			}
		} catch (Exception e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {
				}
			}
		}
	}

}
