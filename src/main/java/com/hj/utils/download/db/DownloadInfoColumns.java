/*
 * Names the download table's columns; name() supplies each column's SQL string.
 */
package com.hj.utils.download.db;

public enum DownloadInfoColumns
{
	url, did, status, error, dirPath, fileName, size, sofar
}
