/*
 * Replaces DownloadManager.Request.setDestinationInExternalPublicDir under Robolectric: the type
 * is joined under external storage as a folder, created when missing, and the sub path goes inside
 * it.
 */
package com.zennomex.xarcade;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The app targets SDK 22, so on a device it keeps legacy external storage and may download into
 * any public folder; Robolectric's request takes only the standard folders. This lets the
 * request take the app's own folder, as the device does.
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {

	/**
	 * Robolectric injects the real request here, so the method can return it for chained calls.
	 */
	@RealObject
	private DownloadManager.Request mRequest;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		// as on the device: the type is a folder under the storage root, even when it starts with
		// "/" (Robolectric's own public directory would resolve "/xarcade/roms" to the host's root)
		File dir = new File(Environment.getExternalStorageDirectory(), dirType);
		dir.mkdirs();
		// This records dir plus subPath as the destination, which the tests read back with
		// getDestination.
		setDestinationFromBase(dir, subPath);
		return mRequest;
	}
}
