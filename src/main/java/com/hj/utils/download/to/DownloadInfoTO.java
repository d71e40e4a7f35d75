package com.hj.utils.download.to;

/**
 * 下载实体
 */
public class DownloadInfoTO {
	/**
	 * Public fields with no checks; status may also hold STATUS_ERROR, which the list below leaves
	 * out.
	 */
	public long did;
	public String url;
	public String dirPath;
	public String fileName;
	/** 总大小**/
	public long size;
	/** 已下载大小 **/
	public long sofar;
	/** 状态 
	 * {@link IDownloadManger#STATUS_DOWNLOADED}
	 * {@link IDownloadManger#STATUS_DOWNLOADING}
	 * {@link IDownloadManger#STATUS_NOT_EXIST}
	 * {@link IDownloadManger#STATUS_PUASING}
	 * {@link IDownloadManger#STATUS_WAITING}
	 * **/
	public int status;
	/** 错误信息 **/
	public String error;
}
