/*
 * Turns one JSON object into T. RequestQueue registers each parser under its getDataType value,
 * which JsonRequest matches against the response.
 */
package com.dorrevik.android.base.data.extra;

import com.dorrevik.android.base.exception.ParserException;

import org.json.JSONObject;

/**
 * 把响应 data 中的一个 JSON 对象解析为 T; getDataType() 是响应中 dataType 的取值。
 */
public interface JsonParser<T> {

	String getDataType();

	T parseObject(JSONObject json) throws ParserException;
}
