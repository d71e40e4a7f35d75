/*
 * Checked exception for an HTTP status outside 200 to 299. It keeps the status code and the
 * response headers, and RequestQueue does not retry it.
 */
package com.dorrevik.android.base.exception;

import java.util.Map;

/**
 * 服务器响应异常: http响应码与响应header。
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mResponseCode;

	private final Map<String, String> mResponseHeaders;

	public ServerException(String exMsg, int responseCode, Map<String, String> responseHeaders) {
		super(exMsg);
		mResponseCode = responseCode;
		mResponseHeaders = responseHeaders;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public Map<String, String> getResponseHeaders() {
		return mResponseHeaders;
	}
}
