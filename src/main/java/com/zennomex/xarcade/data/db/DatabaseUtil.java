/*
 * Keeps one shared store of games in the two tables DBHelper defines. The generic insert, update,
 * get and delete methods lock on the helper, turn any exception into a default result, and return
 * that default once the helper is closed. Every game-specific method builds ContentValues or a
 * selection and goes through these generic methods. Reads map cursor columns by position, so the
 * column arrays and the parser methods must keep the same order. destory closes the helper and
 * clears the singleton, so the next getInstance call opens a new one.
 */
package com.zennomex.xarcade.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennomex.xarcade.data.to.GameTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseUtil implements GameColumns {

  /**
   * This order sets the positions parserGameTO reads, from 0 for gid to 12 for snapshots. The two
   * start counters are not included.
   */
  private final static String[] sGameAllColumns = new String[] {
      ID, NAME, ICON, CATEGORY_NAME, FILE_SIZE, NUM_BY_BUTTON, DPLUSX, LANGUAGE, INDEX, URL, CNT_URL, DESC, SANAPSHONT};
  /**
   * These are the positions parserHideGameTO reads: id, name, icon, file size and description.
   */
  private final static String[] sHideGameAllColumns = new String[] {
      ID, NAME, ICON, FILE_SIZE, DESC};
  
  private static DatabaseUtil instance;

  private DBHelper mDbHelper;

  private DatabaseUtil(Context context) {
    mDbHelper = new DBHelper(context);
  }

  /**
   * 获取一个单例
   * 
   * @param context
   * @return
   */
  public static synchronized DatabaseUtil getInstance(Context context) {
    // The method is synchronized on the class, so only one instance is created. The Context from
    // the first caller stays with the helper until destory is called.
    if (null == instance) {
      instance = new DatabaseUtil(context);
    }
    return instance;
  }

  /**
   * 销毁一个单例
   */
  public static void destory() {
    if (instance != null) {
      instance.onDestory();
    }
  }

  public void onDestory() {
    // The singleton is cleared so the next getInstance builds a new helper. The generic methods on
    // this object then return defaults because mDbHelper is null.
    instance = null;
    if (mDbHelper != null) {
      mDbHelper.close();
      mDbHelper = null;
    }
  }

  /**
   * 插入数据
   * 
   * @param table
   * @param contentvalue
   * @return
   */

  public long insert(String table, ContentValues contentvalue) {
    long key = 0;
    if (mDbHelper != null) {
      synchronized (mDbHelper) {
        try {
          SQLiteDatabase db = mDbHelper.getWritableDatabase();
          // db.insert returns the new row id, or -1 when SQLite rejects the row, for example on a
          // duplicate gid. The method returns 0 if the helper is closed or an exception is thrown.
          key = db.insert(table, null, contentvalue);
        } catch (Exception e) {
        }
      }
    }
    return key;
  }

  /**
   * 更新数据
   * 
   * @param table
   * @param contentvalue
   * @param selection
   * @param selectionArgs
   * @return
   */
  public int update(String table, ContentValues contentvalue, String selection,
      String[] selectionArgs) {
    if (mDbHelper != null) {
      synchronized (mDbHelper) {
        try {
          SQLiteDatabase db = mDbHelper.getWritableDatabase();
          // A null selection updates every row, which cleanStartCnt relies on.
          db.update(table, contentvalue, selection, selectionArgs);
        } catch (Exception e) {
        }
      }
    }
    return 0;
  }

  /**
   * 获取数据
   * 
   * @param table
   * @param projection
   * @param selection
   * @param selectionArgs
   * @param sortOrder
   * @return
   */
  public Cursor get(String table, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    Cursor cursor = null;
    if (mDbHelper != null) {
      synchronized (mDbHelper) {
        try {
          SQLiteDatabase db = mDbHelper.getReadableDatabase();
          // The caller owns the returned cursor and must close it. The lock covers only the query,
          // not the later reads from the cursor.
          cursor =
              db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
          cursor = null;
        }
      }
    }
    return cursor;
  }

  /**
   * 删除数据
   * 
   * @param table
   * @param selection
   * @param selectionArgs
   * @return
   */
  public int delete(String table, String selection, String[] selectionArgs) {
    if (mDbHelper != null) {
      synchronized (mDbHelper) {
        try {
          SQLiteDatabase db = mDbHelper.getWritableDatabase();
          // Returns the number of rows deleted. An exception falls through to return 0.
          return db.delete(table, selection, selectionArgs);
        } catch (Exception e) {
        }
      }
    }
    return 0;
  }

  public void addDownloadTO(GameTO gameTO) {
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(ID, gameTO.id);
    values.put(NAME, gameTO.name);
    values.put(ICON, gameTO.icon);
    values.put(FILE_SIZE, gameTO.fileSize);
    values.put(CATEGORY_NAME, gameTO.category);
    values.put(NUM_BY_BUTTON, gameTO.num_by_button);
    values.put(DPLUSX, gameTO.dplusx);
    values.put(START_CNT, 0);
    values.put(INDEX, 0);// 初始为0; 小的排序在前面
    values.put(LANGUAGE, gameTO.language);
    values.put(URL, gameTO.downUrl);
    values.put(CNT_URL, gameTO.cntUrl);
    values.put(DESC, gameTO.desc);
    
    // Snapshot URLs are joined with commas, so {"a.png","b.png"} is stored as "a.png,b.png".
    // parserGameTO splits on commas, so an entry that contains a comma comes back as two entries.
    if (gameTO.snapshontArr != null) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < gameTO.snapshontArr.length; i++) {
        String s = gameTO.snapshontArr[i];
        sb.append(s);
        if (i < gameTO.snapshontArr.length - 1) {
          sb.append(",");
        }
      }
      values.put(SANAPSHONT, sb.toString());
    }
    
    // If the id is already present, the insert returns -1 and the existing row is not replaced.
    insert(DBHelper.TABLE_GAME_TABLE_NAME, values);
  }

  public void removeDownloadTO(long id) {
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    String where = ID + "=?";
    String[] whereArgs = new String[] {Long.toString(id)};
    delete(DBHelper.TABLE_GAME_TABLE_NAME, where, whereArgs);
  }

  public void updataIndex(long id, int index) {
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    String where = ID + "=?";
    String[] whereArgs = new String[] {Long.toString(id)};
    ContentValues values = new ContentValues();
    values.put(INDEX, index);
    update(DBHelper.TABLE_GAME_TABLE_NAME, values, where, whereArgs);
  }

  public void onAddStartCnt(long id) {
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    String where = ID + "=?";
    String[] whereArgs = new String[] {Long.toString(id)};
    String[] columns = new String[] {
        START_CNT, ALL_START_CNT};
    Cursor cursor = null;
    try {
      cursor =
          get(DBHelper.TABLE_GAME_TABLE_NAME, columns, where, whereArgs, null);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        ContentValues values = new ContentValues();
        // Reads both counters and writes each back plus one, so 3 and 10 become 4 and 11. An id
        // with no row changes nothing.
        values.put(START_CNT, cursor.getInt(0) + 1);
        values.put(ALL_START_CNT, cursor.getInt(1) + 1);
        update(DBHelper.TABLE_GAME_TABLE_NAME, values, where, whereArgs);
      }
    } catch (Exception e) {
      return;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Resets START_CNT on every row while ALL_START_CNT keeps its total. START_CNT therefore counts
   * launches since the last reset.
   */
  public void cleanStartCnt() {
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(START_CNT, 0);
    update(DBHelper.TABLE_GAME_TABLE_NAME, values, null, null);
  }

  public GameTO getGameTO(long id) {
    String where = ID + "=?";
    String[] whereArgs = new String[] {Long.toString(id)};

    Cursor cursor = null;
    try {
      cursor =
          get(DBHelper.TABLE_GAME_TABLE_NAME, sGameAllColumns, where, whereArgs, INDEX);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        return parserGameTO(cursor);
      }
    } catch (Exception e) {
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  private GameTO parserGameTO(Cursor cursor) {
    GameTO gameTO = new GameTO();
    gameTO.id = cursor.getLong(0);
    gameTO.name = cursor.getString(1);
    gameTO.icon = cursor.getString(2);
    gameTO.category = cursor.getString(3);
    gameTO.fileSize = cursor.getLong(4);
    gameTO.num_by_button = cursor.getInt(5);
    gameTO.dplusx = cursor.getInt(6);
    gameTO.language = cursor.getString(7);
    gameTO.index = cursor.getInt(8);

    gameTO.downUrl = cursor.getString(9);
    gameTO.cntUrl = cursor.getString(10);
    
    gameTO.desc = cursor.getString(11);
    String sanapshontStr = cursor.getString(12);
    if (sanapshontStr != null) {
      // String.split drops trailing empty strings, so "a,b," gives {"a","b"}, while an empty
      // stored string gives {""}.
      gameTO.snapshontArr = sanapshontStr.split(",");
    }
    
    return gameTO;
  }

  public List<GameTO> getDownlaodedTOs() {
    List<GameTO> gameTOList = new ArrayList<GameTO>();

    Cursor cursor = null;
    try {
      cursor =
          get(DBHelper.TABLE_GAME_TABLE_NAME, sGameAllColumns, null, null,
              INDEX + "," + ALL_START_CNT + " DESC");
      // If get returned null, the resulting NullPointerException is caught and the empty list is
      // returned.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        gameTOList.add(parserGameTO(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      // On an exception, the games parsed so far are returned.
      return gameTOList;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return gameTOList;
  }
  
  /**
   * Only the five hidden-table columns are stored; the other GameTO fields are not kept.
   */
  public void addHideGameTO(GameTO gameTO) {
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(ID, gameTO.id);
    values.put(NAME, gameTO.name);
    values.put(ICON, gameTO.icon);
    values.put(FILE_SIZE, gameTO.fileSize);
    values.put(DESC, gameTO.desc);
    insert(DBHelper.TABLE_HIDE_GAME_TABLE_NAME, values);
  }
  
  public void removeHideGameTO(long id) {
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    String where = ID + "=?";
    String[] whereArgs = new String[] {Long.toString(id)};
    delete(DBHelper.TABLE_HIDE_GAME_TABLE_NAME, where, whereArgs);
  }
  
  public List<GameTO> getHideDownlaodedTOs() {
    List<GameTO> gameTOList = new ArrayList<GameTO>();

    Cursor cursor = null;
    try {
      cursor =
          get(DBHelper.TABLE_HIDE_GAME_TABLE_NAME, sHideGameAllColumns, null, null,
              null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        gameTOList.add(parserHideGameTO(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      return gameTOList;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return gameTOList;
  }
  
  private GameTO parserHideGameTO(Cursor cursor) {
    GameTO gameTO = new GameTO();
    gameTO.id = cursor.getLong(0);
    gameTO.name = cursor.getString(1);
    gameTO.icon = cursor.getString(2);
    gameTO.fileSize = cursor.getLong(3);
    gameTO.desc = cursor.getString(4);
    return gameTO;
  }
  
  public Map<Long, Integer> getStartCntMap() {
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    Map<Long, Integer> map = new HashMap<Long, Integer>();
    String[] columns = new String[] {
        ID, START_CNT};
    // Only games with START_CNT above zero are matched, so games not launched since the last
    // cleanStartCnt are left out of the map.
    String where = START_CNT + ">" + "0";

    Cursor cursor = null;
    try {
      cursor =
          get(DBHelper.TABLE_GAME_TABLE_NAME, columns, where, null, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        // gid is the primary key, so no map entry is overwritten.
        map.put(cursor.getLong(0), cursor.getInt(1));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      return map;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return map;
  }
}
