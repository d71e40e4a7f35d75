/*
 * Wraps Robolectric's download query cursor so that getDouble returns the column's long value.
 */
package com.zennomex.xarcade;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The device's download cursor reads its sizes as doubles too; Robolectric's reads them only as
 * longs. This lets the app's progress query read the sizes a test sets on the request.
 */
@Implements(DownloadManager.class)
public class ShadowProgressDownloadManager extends ShadowDownloadManager {

	@Implementation
	@Override
	protected Cursor query(DownloadManager.Query query) {
		return new CursorWrapper(super.query(query)) {
			@Override
			public double getDouble(int columnIndex) {
				// A size of 50 set as a long reads back as 50.0 instead of failing as a double.
				return getLong(columnIndex);
			}
		};
	}
}
