/*
 * Handles a download broadcast by reading its download id extra and passing it to onCompleted on
 * the DownloadManagerByAD instance for that context.
 */
package com.hj.utils.download.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hj.utils.download.DownloadManagerByAD;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
		DownloadManagerByAD.getInstance(context).onCompleted(id);
	}
}
