/*
 * Reads and switches network state through Android system services. hasConnectedNetwork reports
 * whether an active network is present, toggleGprs switches mobile data through a reflective call
 * and logs any failure, and toggleWiFi hands the request to WifiManager.
 */
package com.hj.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class NetworkUtil {

	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return false;
		} else {
			// True whenever getActiveNetworkInfo returns an object.
			if (conn.getActiveNetworkInfo() == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	public static boolean toggleGprs(Context context, boolean enable) {
		boolean ret = false;
		try {
			final ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final Class<?> conmanClass = conman.getClass();
			// Looked up by name at run time; if the method is absent or the call throws, the catch
			// logs it and the result is false.
			final Method setMobileDataEnabledMethod = conmanClass
					.getMethod("setMobileDataEnabled", Boolean.TYPE);

			setMobileDataEnabledMethod.invoke(conman, enable);
			ret = true;
		} catch (Exception e) {
			LOG.Exception("toggleGprs", e);
			ret = false;
		}
		return ret;
	}

	public static boolean toggleWiFi(Context context, boolean status) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.setWifiEnabled(status);
	}
}
