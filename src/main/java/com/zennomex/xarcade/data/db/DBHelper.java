/*
 * Creates and versions the app's SQLite database, whose file name starts with a dot. Version 2
 * holds two tables: full game rows with counters and an ordering position, and a smaller
 * hidden-game table with only id, size, name, icon and description. A fresh install builds both in
 * onCreate, while an upgrade only adds the hidden-game table. The create statements have no IF NOT
 * EXISTS, so onUpgrade succeeds only when that table is absent.
 */
package com.zennomex.xarcade.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//数据库的初始化和管理
public class DBHelper extends SQLiteOpenHelper {

  public static final String DB_NAME = ".arcade.db";

  public static final String TABLE_GAME_TABLE_NAME = "arcade";
  public static final String TABLE_HIDE_GAME_TABLE_NAME = "hidegame";

  public DBHelper(Context context) {
    // Version 2 triggers onUpgrade on databases created at version 1. Raising the number again
    // would run createHideGameTable again on upgrade.
    super(context, DB_NAME, null, 2);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    StringBuilder appStr = new StringBuilder();
    appStr.append("create table ").append(TABLE_GAME_TABLE_NAME).append(" (");
    // gid is the primary key, so inserting an id that already exists is rejected by SQLite.
    appStr.append(GameColumns.ID).append(" Long primary key,");
    appStr.append(GameColumns.FILE_SIZE).append(" Long,");
    appStr.append(GameColumns.DPLUSX).append(" integer,");
    appStr.append(GameColumns.INDEX).append(" integer,");
    appStr.append(GameColumns.NAME).append(" varchar(50),");
    appStr.append(GameColumns.START_CNT).append(" integer,");
    appStr.append(GameColumns.ALL_START_CNT).append(" integer,");
    appStr.append(GameColumns.ICON).append(" varchar(100),");
    appStr.append(GameColumns.LANGUAGE).append(" varchar(20),");
    appStr.append(GameColumns.NUM_BY_BUTTON).append(" integer,");
    appStr.append(GameColumns.URL).append(" varchar(200),");
    appStr.append(GameColumns.CNT_URL).append(" varchar(200),");
    appStr.append(GameColumns.DESC).append(" text,");
    appStr.append(GameColumns.SANAPSHONT).append(" text,");
    appStr.append(GameColumns.CATEGORY_NAME).append(" varchar(20)");// 游戏种类

    appStr.append(");");
    db.execSQL(appStr.toString());
    this.createHideGameTable(db);
  }

  // 版本更新,升级才会调用
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    this.createHideGameTable(db);
  }

  /**
   * Its column set matches sHideGameAllColumns in DatabaseUtil, which reads the columns back by
   * position.
   */
  private void createHideGameTable(SQLiteDatabase db) {
    StringBuilder appStr = new StringBuilder();
    appStr.append("create table ").append(TABLE_HIDE_GAME_TABLE_NAME).append(" (");
    appStr.append(GameColumns.ID).append(" Long primary key,");
    appStr.append(GameColumns.FILE_SIZE).append(" Long,");
    appStr.append(GameColumns.NAME).append(" varchar(50),");
    appStr.append(GameColumns.ICON).append(" varchar(100),");
    appStr.append(GameColumns.DESC).append(" text");
    appStr.append(");");
    db.execSQL(appStr.toString());
  }
}
