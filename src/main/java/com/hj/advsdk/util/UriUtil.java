/*
 * Builds service uris by appending endpoint paths and query parameters to BASE_URI.
 */
package com.hj.advsdk.util;

import android.net.Uri;

public class UriUtil {
	/**
	 * Not final, so it can be reassigned at runtime; ModelRequest also resolves scheme-less uris
	 * against it.
	 */
	public static String BASE_URI ="http://203.0.113.4:7041/rest/service/";

	public static Uri getDirListUri() {
		StringBuilder url = new StringBuilder();
		url.append(BASE_URI).append("recommend/dirlist");
		
		return Uri.parse(url.toString());
	}
	
	/**
	 * Example: did 5, pn 1 and ps 20 give BASE_URI followed by
	 * "recommend/itemlist?did=5&pn=1&ps=20".
	 */
	public static Uri getItemListUri(long did, int pn, int ps) {
		StringBuffer url = new StringBuffer();
		url.append(BASE_URI).append("recommend/itemlist?");
		url.append("did=").append(did);
		url.append("&").append("pn=").append(pn);
		url.append("&").append("ps=").append(ps);
		
		return Uri.parse(url.toString());
	}
	
	public static Uri getAdvListUri(long pid) {
		StringBuffer url = new StringBuffer();
		url.append(BASE_URI).append("adv/advlist?");
		url.append("pid=").append(pid);
		
		return Uri.parse(url.toString());
	}
	
	
}
