package com.dorrevik.android.base.data.extra;

/**
 * 基于 Uri 的解析器。
 */
public interface BasedUriParser {
}
