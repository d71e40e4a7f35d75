/*
 * Opens the SDK's SQLite database through SQLiteOpenHelper and, when the database is first
 * created, builds two tables. The dir table holds an id and a name. The adv table holds an id, a
 * project id, urls, tags, a description, a name and three integer mode columns. The schema is
 * assembled from the AdvColumns and DirColumns constants, so renaming a constant changes the table
 * and every DatabaseUtil query that uses it.
 */
package com.hj.advsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String  DB_NAME     = ".hjadvsdk.db";
    private static final int    DB_VERSION  = 2;
    public static final String  TABLE_ADV_TABLE_NAME    = "adv";
    public static final String  TABLE_DIR_TABLE_NAME    = "dir";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder appStr = new StringBuilder();
        appStr.append("create table ").append(TABLE_DIR_TABLE_NAME).append(" (");
            // The declared type Long is not INTEGER, so id is a unique key but not an alias of the
            // rowid, and inserting a second row with the same id fails.
            appStr.append(DirColumns.ID).append(" Long primary key,");
            appStr.append(DirColumns.NAME).append(" varchar(1000)");
        appStr.append(");");
        
        db.execSQL(appStr.toString());

        StringBuilder advStr = new StringBuilder();
        advStr.append("create table ").append(TABLE_ADV_TABLE_NAME).append(" (");
            advStr.append(AdvColumns.ID).append(" Long primary key,");
            advStr.append(AdvColumns.PID).append(" integer,");
            advStr.append(AdvColumns.IMAGEURL).append(" varchar(1000),");
            advStr.append(AdvColumns.FILEURL).append(" varchar(1000),");
            advStr.append(AdvColumns.TAGS).append(" varchar(1000),");
            advStr.append(AdvColumns.DESC).append(" varchar(1000),");
            advStr.append(AdvColumns.HTTPURL).append(" varchar(1000),");
            advStr.append(AdvColumns.SHOWTIMEMODEL).append(" integer,");
            advStr.append(AdvColumns.CLICKMODEL).append(" integer,");
            advStr.append(AdvColumns.SHOWMODEL).append(" integer,");
            advStr.append(AdvColumns.NAME).append(" varchar(1000)");
        advStr.append(");");
        db.execSQL(advStr.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
