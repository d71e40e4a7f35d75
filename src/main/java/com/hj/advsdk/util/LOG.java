/*
 * Logging helpers. They turn a stack trace into a string, log exceptions and "hj" debug messages
 * at error level while DEBUG is true, and append text to a named file in external storage.
 */
package com.hj.advsdk.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class LOG {

    public static final boolean DEBUG = true;

    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return "Exception message is null";
        }

        StringWriter sw = new StringWriter();
        // The writer prints into sw, so sw.toString returns the full printed trace.
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    public static void Exception(String TAG, Throwable e) {
        Log.e("Exception", TAG + ": \n", e);
    }

    public static void hj(String TAG, String msg) {
        // Debug messages go out at error level under the tag "hj"; setting DEBUG to false silences
        // them.
        if (DEBUG) Log.e("hj", TAG + " " + msg);
    }
    
    
    /**
     * Appends log as UTF-8 to the xwifi logs folder in external storage, named fileName plus
     * ".examplesoft.txt". Every failure is swallowed.
     */
    public static void logForFile(String log, String fileName) {
        OutputStream out = null;
        try {
        	File fileDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplesoft/logs/xwifi/");
            if(!fileDirectory.exists()){
            	fileDirectory.mkdirs();
            }
            // Checked again because mkdirs can fail; in that case nothing is written.
            if(fileDirectory.exists()){
            	File file = new File(fileDirectory , fileName+".examplesoft.txt");
            	// Opened in append mode, so earlier entries are kept.
            	out = new FileOutputStream(file,true);
            	out.write(log.getBytes("utf-8"));
            	out.flush();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != out) {
                    out.close();
                    out = null;
                }

            } catch (Exception e) {
            }
        }
    }
    
    
}
