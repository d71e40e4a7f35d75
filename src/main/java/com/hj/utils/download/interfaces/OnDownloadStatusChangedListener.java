package com.hj.utils.download.interfaces;

public interface OnDownloadStatusChangedListener {

	public void onAdded(String url, int did);

	public void onStart(String url);

	public void onComplete(String url);

	/**
	 * size is the total and sofar the amount downloaded, as in DownloadInfoTO.
	 */
	public void onProgressChanged(String url, long size, long sofar);

	public void onError(String url, String error);

	public void onPuased(String url);

	public void onResume(String url);

	public void onRemoved(String url);

}
