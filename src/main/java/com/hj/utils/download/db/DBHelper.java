/*
 * Creates the SQLite table that stores one row per download URL, holding the system id, status,
 * error, target path and byte counts. The schema is at version 1.
 */
package com.hj.utils.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper  extends SQLiteOpenHelper {
	
	public final static String DB_NAME = ".hj_download_module.db" ;
	
	public static final String TABLE_DOWNLOAD_NAME = "download";
	
	public DBHelper(Context context) {
		// Version 1 with the default cursor factory; onCreate runs only when the database file
		// does not exist yet.
		super(context, DB_NAME, null, 1);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder appStr = new StringBuilder();
		appStr.append("create table ").append(TABLE_DOWNLOAD_NAME).append(" (");
		// The URL is the primary key, so each URL has at most one row; DownloadManagerByAD.add
		// depends on this for its existing-URL check.
		appStr.append(DownloadInfoColumns.url.name()).append(" varchar(500) primary key,");
		// The system download id, filled in only after a successful enqueue.
		appStr.append(DownloadInfoColumns.did.name()).append(" Long,");
		appStr.append(DownloadInfoColumns.status.name()).append(" integer,");
		appStr.append(DownloadInfoColumns.error.name()).append(" varchar(1000),");
		appStr.append(DownloadInfoColumns.dirPath.name()).append(" varchar(500),");
		appStr.append(DownloadInfoColumns.fileName.name()).append(" varchar(100),");
		// size and sofar hold the total and downloaded byte counts written from progress
		// callbacks.
		appStr.append(DownloadInfoColumns.size.name()).append(" Long,");
		appStr.append(DownloadInfoColumns.sofar.name()).append(" Long");
		appStr.append(");");
		db.execSQL(appStr.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
