package com.hj.utils.download.interfaces;

public interface OnDownloadStatusChangedListener {

	public void onAdded(String url, int oldStatus);

	public void onStart(String url);

	public void onComplete(String url);

	/**
	 * sofar is the amount downloaded and size the total, as in DownloadInfoTO.
	 */
	public void onProgressChanged(String url, long sofar, long size);

	public void onError(String url, String error);

	public void onPuased(String url);

	public void onResume(String url);

	public void onRemoved(String url);

}
