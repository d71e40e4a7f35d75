/*
 * Wraps DBHelper in a static singleton that stores dir and adv records and reads them back as
 * DirTO and AdvTO objects. The generic insert, update, get and delete methods each lock on the
 * helper and swallow exceptions. Once destory has closed the helper, they return 0 or null. The
 * update methods replace a whole table by deleting all rows and then inserting each item. The get
 * methods query through get, map rows by column index and close the cursor themselves.
 */
package com.hj.advsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.to.DirTO;
import com.hj.advsdk.util.LOG;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil implements DirColumns{

    // Column order must match the indexes read in passAdvTO
    private static final String[] advColumnsArr = new String[]{AdvColumns.ID, AdvColumns.NAME, AdvColumns.PID, AdvColumns.TAGS, AdvColumns.SHOWMODEL, AdvColumns.CLICKMODEL, AdvColumns.SHOWTIMEMODEL, AdvColumns.HTTPURL, AdvColumns.FILEURL, AdvColumns.IMAGEURL, AdvColumns.DESC};
    
    /**
     * Shared lock for every database call; it is null after onDestory, which makes each method
     * return its empty result.
     */
    private DBHelper                mDbHelper;
    private static DatabaseUtil     instance;
    
    /**
     * Lazily creates the single instance, so only the context from the first call reaches the
     * helper; later contexts are ignored.
     */
    public static synchronized DatabaseUtil getInstance(Context context) {
        if (null == instance) {
            instance = new DatabaseUtil(context);
        }
        return instance;
    }
    
    private DatabaseUtil(Context context) {
        mDbHelper = new DBHelper(context);
    }
    
    public static void destory() {
        if (null != instance)
            instance.onDestory();
    }
    
    /**
     * Clears the static instance before closing, so the next getInstance builds a fresh helper.
     * Callers still holding this object get 0, null or empty results.
     */
    public void onDestory() {
        instance = null;
        if (null != mDbHelper) {
            mDbHelper.close();
            mDbHelper = null;
        }
    }
    
    /**
     * 操作数据库
     */
    public long insert(String tableName, ContentValues values) {
        // Returns the new row id, or 0 when the helper is gone or an exception is logged. It
        // returns -1 when SQLiteDatabase.insert itself reports a failure such as a duplicate id.
        long result = 0;

        if (null == mDbHelper)
            return 0;
        synchronized (mDbHelper) {
            try {
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                if (null != db)
                    result = db.insert(tableName, null, values);
            } catch (Exception e) {
                LOG.Exception("insert", e);
            }
        }
        return result;
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        // Exceptions are dropped without logging, so a failed update looks the same as one
        // matching no rows: the result is 0.
        int result = 0;

        if (null == mDbHelper)
            return 0;
        synchronized (mDbHelper) {
            try {
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                if (null != db)
                    result = db.update(tableName, values, whereClause, whereArgs);
            } catch (Exception e) {}
        }

        return result;
    }

    /**
     * Returns an open cursor, or null when the helper is gone or the query throws. The caller owns
     * the cursor, uses it after the lock is released and must close it.
     */
    public Cursor get(String tableName, String[] columns, String whereClause, String[] whereArgs, String sortOrder) {
        Cursor cursor = null;

        if (null == mDbHelper)
            return null;
        synchronized (mDbHelper) {
            try {
                SQLiteDatabase db = mDbHelper.getReadableDatabase();
                if (null != db)
                    cursor = db.query(tableName, columns, whereClause, whereArgs, null, null, sortOrder);
            } catch (Exception e) {}
        }
        return cursor;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        // A null whereClause deletes every row, which the update methods rely on; returns the
        // count deleted, or 0 on failure.
        int result = 0;

        if (null == mDbHelper)
            return 0;
        synchronized (mDbHelper) {
            try {
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                if (null != db)
                    result = db.delete(tableName, whereClause, whereArgs);
            } catch (Exception e) {}
        }
        return result;
    }
    
    public List<DirTO> getDirList() {
        // 列表数据
        List<DirTO> list = new ArrayList<DirTO>();
        // 读出所有列表数据
        Cursor cursor = null;
        // A null cursor or any read error is swallowed, and the rows added so far are returned,
        // possibly none.
        try {
            cursor = get(DBHelper.TABLE_DIR_TABLE_NAME, new String[] {ID, NAME}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DirTO dirTO = new DirTO();
                dirTO.id = cursor.getLong(0);
                dirTO.name = cursor.getString(1);
                list.add(dirTO);
                cursor.moveToNext();
            }
        } catch (Exception e) {} 
        finally {
            if (null != cursor)
                cursor.close();
        }
        return list;
    }
    
    public void updateDir(List<DirTO> list) {
        // A null or empty list returns without touching the table, so the existing dir rows stay
        // in place.
        if (null == list || 0 == list.size() || null == mDbHelper)
            return ;
        mDbHelper.getWritableDatabase();
        // All old rows go first; each item is then inserted by its own insert call, and null items
        // are skipped.
        delete(DBHelper.TABLE_DIR_TABLE_NAME, null, null);
        for (DirTO itemDto : list) {
            if (null == itemDto)
                continue;
            
            ContentValues values = new ContentValues();
            LOG.hj("updateDir", list + "_" + itemDto);
            values.put(DirColumns.ID, itemDto.id);
            values.put(DirColumns.NAME, itemDto.name);
            insert(DBHelper.TABLE_DIR_TABLE_NAME, values);
        }
    }
    
    public void updaAdvList(List<AdvTO> list) {
        if (null == mDbHelper)
            return ;
        mDbHelper.getWritableDatabase();
        // Unlike updateDir, this clears the adv table even when the list is empty, leaving no ads
        // stored.
        delete(DBHelper.TABLE_ADV_TABLE_NAME, null, null);
        for (AdvTO bean : list) {
            ContentValues values = new ContentValues();
            values.put(AdvColumns.ID, bean.id);
            values.put(AdvColumns.NAME, bean.name);
            values.put(AdvColumns.DESC, bean.desc);
            values.put(AdvColumns.PID, bean.pid);
            values.put(AdvColumns.TAGS, bean.tags);
            values.put(AdvColumns.SHOWMODEL, bean.showModel);
            values.put(AdvColumns.CLICKMODEL, bean.clickModel);
            // loopModel is stored in the showTimeModel column and comes back from index 6 in
            // passAdvTO.
            values.put(AdvColumns.SHOWTIMEMODEL, bean.loopModel);
            values.put(AdvColumns.HTTPURL, bean.httpUrl);
            values.put(AdvColumns.FILEURL, bean.fileUrl);
            values.put(AdvColumns.IMAGEURL, bean.imageUrl);
            insert(DBHelper.TABLE_ADV_TABLE_NAME, values);
        }
    }
    
    public List<AdvTO> getAdvList() {
        List<AdvTO> list = new ArrayList<AdvTO>();
        Cursor cursor = null;
        
        try {
            cursor = get(DBHelper.TABLE_ADV_TABLE_NAME, advColumnsArr, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(passAdvTO(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) { 
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return list;
    }
    
    public AdvTO getAdv(long advId) {
        // Matches the id as a string argument and maps only the first row; returns null when
        // nothing matches or the query fails.
        String whereClause = AdvColumns.ID + "=?";
        String[] whereArgs = new String[]{Long.toString(advId)};
        Cursor cursor = null;
        
        try {
             cursor = get(DBHelper.TABLE_ADV_TABLE_NAME, advColumnsArr, whereClause, whereArgs, null);
             if (cursor.getCount() > 0) {
                 cursor.moveToFirst();
                 return passAdvTO(cursor);
             }
        } catch (Exception e) { 
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return null;
    }
    
    public AdvTO getAdvByShowModel(int advShowModel) {
        // No sort order is given, so when several ads share this show model, SQLite's row order
        // decides which one is returned.
        String whereClause = AdvColumns.SHOWMODEL + "=?";
        String[] whereArgs = new String[]{Integer.toString(advShowModel)};
        Cursor cursor = null;
        
        try {
             cursor = get(DBHelper.TABLE_ADV_TABLE_NAME, advColumnsArr, whereClause, whereArgs, null);
             if (cursor.getCount() > 0) {
                 cursor.moveToFirst();
                 return passAdvTO(cursor);
             }
        } catch (Exception e) { 
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return null;
    }
    
    public List<AdvTO> getAdvListByShowModel(int advShowModel) {
        // Uses the same filter as getAdvByShowModel but maps every matching row; an empty list
        // means no match or a failed query.
        List<AdvTO> list = new ArrayList<AdvTO>();
        String whereClause = AdvColumns.SHOWMODEL + "=?";
        String[] whereArgs = new String[]{Integer.toString(advShowModel)};
        Cursor cursor = null;
        
        try {
            cursor = get(DBHelper.TABLE_ADV_TABLE_NAME, advColumnsArr, whereClause, whereArgs, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(passAdvTO(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) { 
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return list;
    }
    
    /**
     * For example, index 2 fills pid and index 10 fills desc, because the cursor comes from a
     * query using advColumnsArr.
     */
    private AdvTO passAdvTO(Cursor cursor) {
        AdvTO bean = new AdvTO();
        bean.id = cursor.getLong(0);
        bean.name = cursor.getString(1);
        bean.pid = cursor.getInt(2);
        bean.tags = cursor.getString(3);
        bean.showModel = cursor.getInt(4);
        bean.clickModel = cursor.getInt(5);
        bean.loopModel = cursor.getInt(6);
        bean.httpUrl = cursor.getString(7);
        bean.fileUrl = cursor.getString(8);
        bean.imageUrl = cursor.getString(9);
        bean.desc = cursor.getString(10);
        return bean;
    }
}
