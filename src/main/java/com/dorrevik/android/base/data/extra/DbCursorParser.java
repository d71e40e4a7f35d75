package com.dorrevik.android.base.data.extra;

/**
 * 数据库 Cursor 解析器。
 */
public interface DbCursorParser {
}
