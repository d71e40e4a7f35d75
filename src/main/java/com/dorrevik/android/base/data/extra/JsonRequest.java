/*
 * Parses the UTF-8 JSON envelope into T. The status decides success, the shape of data decides
 * between a single result and a list, and dataType picks the parser registered in the request's
 * queue.
 */
package com.dorrevik.android.base.data.extra;

import android.net.Uri;

import com.dorrevik.android.base.AsyncObserver;
import com.dorrevik.android.base.data.Request;
import com.dorrevik.android.base.exception.AppSrvException;
import com.dorrevik.android.base.exception.ParserException;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * app server 的 JSON 响应:
 * {"statusCode":"200","message":"OK","dataType":"GameTO","data":[...] 或 {...}}。
 * statusCode 不是 200 时以 AppSrvException 失败; data 由为 dataType 登记的 JsonParser 解析,
 * 数组得到 List, 对象得到一个结果。
 */
public class JsonRequest<T> extends Request<T, byte[]> {

	public static final String KEY_STATUS_CODE = "statusCode";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_DATA_TYPE = "dataType";
	public static final String KEY_DATA = "data";
	public static final String STATUS_SUCCESS = "200";

	public JsonRequest(Uri uri, AsyncObserver<T, Throwable> observer) {
		super(uri, observer);
	}

	@Override
	protected byte[] toResponse(byte[] body) {
		// Body bytes pass through unchanged; all decoding happens in parseResponse.
		return body;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected T parseResponse(byte[] response) throws Exception {
		JSONObject json = new JSONObject(new String(response, StandardCharsets.UTF_8));
		// optString gives an empty string for a missing key, and that also fails the status check.
		String status = json.optString(KEY_STATUS_CODE);
		String message = json.optString(KEY_MESSAGE);
		if (!STATUS_SUCCESS.equals(status)) {
			// The HTTP status was already 200, so the exception records that code beside the
			// server's own status and message.
			throw new AppSrvException(message, HttpURLConnection.HTTP_OK, null, status, message);
		}
		Object data = json.opt(KEY_DATA);
		// Missing or JSON-null data succeeds with a null result, before any parser lookup.
		if (data == null || data == JSONObject.NULL) {
			return null;
		}
		String dataType = json.optString(KEY_DATA_TYPE);
		JsonParser<?> parser = getRequestQueue().getJsonParser(dataType);
		if (parser == null) {
			throw new ParserException("no parser for dataType " + dataType);
		}
		// An array yields a List of parsed objects, so T must be a List type for array responses;
		// an empty array yields an empty list.
		if (data instanceof JSONArray) {
			JSONArray array = (JSONArray) data;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for an element that is not an object, which fails the whole
				// request.
				list.add(parser.parseObject(array.getJSONObject(i)));
			}
			return (T) list;
		}
		return (T) parser.parseObject((JSONObject) data);
	}
}
