/*
 * Checked exception for response data that cannot be turned into objects, such as a dataType with
 * no registered parser.
 */
package com.dorrevik.android.base.exception;

/**
 * 响应数据解析异常。
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
