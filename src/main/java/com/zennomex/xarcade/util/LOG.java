/*
 * Logging helpers: a DEBUG flag fixed to false, two log methods with empty bodies, a
 * stack-trace-to-string converter and an appending file writer.
 */
package com.zennomex.xarcade.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class LOG {
	public final static boolean DEBUG = false;

	public static void Exception(String TAG, Throwable e) {
	}

	public static void hj(String TAG, String msg) {
	}

	public static String getStackTrace(Throwable t) {
		if (t == null) {
			// A null throwable yields this fixed message instead of a trace.
			return "Exception message is null";
		}
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw, true);
		// printStackTrace writes through pw into sw, so the full trace comes back as a String.
		t.printStackTrace(pw);
		pw.flush();
		sw.flush();

		return sw.toString();
	}
	
	public static void logForFile(String log,String fileName){
		OutputStream out = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/acmesoft/logs/xwifi/");

			// If mkdirs fails, the exists check below skips writing without any error.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (dir.exists()) {
				File file = new File(dir, fileName + ".acmesoft.txt");
	
				// Opens in append mode: each call adds UTF-8 bytes to the file named fileName plus
				// a fixed suffix.
				out = new FileOutputStream(file, true);
				out.write(log.getBytes("utf-8"));
				 out.flush();
			}

		} catch (Exception e) {

		} finally {
			// Any exception, including one from close, is swallowed, so callers never see a
			// failure.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}

			}

		}
	}

}
