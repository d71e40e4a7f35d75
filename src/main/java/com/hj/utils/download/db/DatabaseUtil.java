/*
 * Stores download records in a table named download through one shared DBHelper, mapping
 * DownloadInfoTO objects to rows found by url, by the did column or by status. Four generic
 * wrappers (insert, update, get, delete) lock on the helper and discard SQL exceptions. The
 * record-level methods build a url=?, did=? or status=? clause and call those wrappers. Callers
 * obtain the object through getInstance and end its use with destory, which closes the helper and
 * clears the singleton so that the next getInstance builds a fresh one. Lookups close their cursor
 * in a finally block and fall back to null, -1, 0, an empty list or STATUS_NOT_EXIST when no row
 * matches or the query fails.
 */
package com.hj.utils.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.hj.utils.download.interfaces.IDownloadManger;
import com.hj.utils.download.to.DownloadInfoTO;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil
{
    private DBHelper mDbHelper;
	private static DatabaseUtil instance;
	/**
	 * Column order here must match the positional indexes read by parserDownloadInfoTO, with url
	 * at 0 through sofar at 7; reordering this array without changing the parser would put values
	 * into the wrong fields.
	 */
	private static final String[] AllDownloadInfoColumns = { DownloadInfoColumns.url.name(), DownloadInfoColumns.did.name(), DownloadInfoColumns.status.name(), 
		DownloadInfoColumns.error.name(), DownloadInfoColumns.dirPath.name(), DownloadInfoColumns.fileName.name(), 
		DownloadInfoColumns.size.name(), DownloadInfoColumns.sofar.name()}; 
	
	/**
	 * Synchronized so that two threads calling at once cannot each build a DatabaseUtil; the
	 * Context from the first call is the one the helper keeps, and later Context arguments are
	 * ignored until the instance is destroyed.
	 */
	public static synchronized DatabaseUtil getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new DatabaseUtil(context);
		}
		return instance;
	}
	
	private DatabaseUtil(Context context)
	{
		mDbHelper = new DBHelper(context);
	}
	
	/**
	 * Static entry point for teardown; does nothing when no instance exists.
	 */
	public static void destory()
	{
		if(instance != null)
		{
			instance.onDestory();
		}
	}
	
	/**
	 * Clears the singleton before closing, so a later getInstance creates a new helper; setting
	 * mDbHelper to null makes insert, update, get and delete skip the database and return their
	 * defaults.
	 */
	public void onDestory()
	{
		instance = null;
		if(mDbHelper != null)
		{
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or 0 if the helper is gone or insert
	 * throws; SQLiteDatabase.insert itself reports -1 on a failed insert without throwing.
	 */
	public long insert(String table, ContentValues values)
	{
		long id = 0;
		if(mDbHelper != null)
		{
			// Locking on the helper serialises the four wrappers against each other for this
			// instance.
			synchronized(mDbHelper)
			{
				try
				{
					id = mDbHelper.getWritableDatabase().insert(table, null, values);
				}
				catch(Exception e)
				{
				}
			}
		}
		return id;
	}
	
	/**
	 * Applies values to every row matching whereClause, with whereArgs bound in order to its ?
	 * placeholders; exceptions are discarded.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		if(mDbHelper != null)
		{
			synchronized(mDbHelper)
			{
				try
				{
					mDbHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
				}
				catch(Exception e)
				{
				}
			}
		}
		return 0;
	}
	
	/**
	 * Returns an open Cursor that the caller must close, or null if the helper is gone or the
	 * query throws. The callers below dereference the result inside try, so a null lands in their
	 * catch and they return their fallback value.
	 */
	public Cursor get(String table, String[] columns, String whereClause,
			String[] whereArgs, String orderBy) {
		Cursor result = null;
		if(mDbHelper == null)
		{
			return null;
		}
		// The lock covers only the query call; reading from the returned cursor happens outside
		// it.
		synchronized(mDbHelper)
		{
			try
			{
				result = mDbHelper.getReadableDatabase().query(table, columns, whereClause, 
						whereArgs, null, null, orderBy);
			}
			catch(Exception e)
			{
			}
		}
		return result;
	}
	
	/**
	 * Returns the number of deleted rows, which is 0 when none match, when the helper is gone or
	 * when delete throws.
	 */
	public int delete(String table, String whereClause, String[] whereArgs)
	{
		int result = 0;
		if(mDbHelper != null)
		{
			synchronized(mDbHelper)
			{
				try
				{
					result = mDbHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
				}
				catch(Exception e)
				{
				}
			}
		}
		return result;
	}
	
	/**
	 * Reads by column position, so the cursor must come from a query using AllDownloadInfoColumns
	 * as its projection and must be positioned on a row.
	 */
	private DownloadInfoTO parserDownloadInfoTO(Cursor cursor)
	{
		DownloadInfoTO downloadInfoTO = new DownloadInfoTO();
		downloadInfoTO.url = cursor.getString(0);
		downloadInfoTO.did = cursor.getLong(1);
		downloadInfoTO.status = cursor.getInt(2);
		downloadInfoTO.error = cursor.getString(3);
		downloadInfoTO.dirPath = cursor.getString(4);
		downloadInfoTO.fileName = cursor.getString(5);
		downloadInfoTO.size = cursor.getLong(6);
		downloadInfoTO.sofar = cursor.getLong(7);
		return downloadInfoTO;
	}
	
	/**
	 * Copies all eight fields of the record into one new row.
	 */
	public void addDownloadInfo(DownloadInfoTO downloadInfoTO)
	{
		mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DownloadInfoColumns.url.name(), downloadInfoTO.url);
		values.put(DownloadInfoColumns.did.name(), downloadInfoTO.did);
		values.put(DownloadInfoColumns.status.name(), downloadInfoTO.status);
		values.put(DownloadInfoColumns.error.name(), downloadInfoTO.error);
		values.put(DownloadInfoColumns.dirPath.name(), downloadInfoTO.dirPath);
		values.put(DownloadInfoColumns.fileName.name(), downloadInfoTO.fileName);
		values.put(DownloadInfoColumns.size.name(), downloadInfoTO.size);
		values.put(DownloadInfoColumns.sofar.name(), downloadInfoTO.sofar);
		insert("download", values);
	}
	
	/**
	 * Deletes every row whose url equals the argument.
	 */
	public void removeDownloadInfo(String url)
	{
		mDbHelper.getWritableDatabase();
		String whereClause = DownloadInfoColumns.url.name() + "=?";
		String[] whereArgs = new String[] {url};
		delete("download", whereClause, whereArgs);
	}
	
	/**
	 * Example: downloadId 42 is bound as the string "42" for did=?. If several rows share that
	 * did, the first row the query returns is used.
	 */
	public String getUrl(long downloadId)
	{
		mDbHelper.getWritableDatabase();
		String whereClause = DownloadInfoColumns.did.name() + "=?";
		String[] whereArgs = new String[] {Long.toString(downloadId)};
		Cursor cursor = null;
		try
		{
			cursor = get("download", new String[] {DownloadInfoColumns.url.name()}, whereClause, whereArgs, null);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				return cursor.getString(0);
			}
		} 
		catch(Exception e)
		{
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Returns -1 for a null or empty url, for no matching row and for a failed query.
	 */
	public int getDid(String url)
	{
		if(TextUtils.isEmpty(url)) 
		{
			return -1;
		}
		mDbHelper.getWritableDatabase();
		String whereClause = DownloadInfoColumns.url.name() + "=?";
		String[] whereArgs = new String[] {url};
		Cursor cursor = null;
		try
		{
			cursor = get("download", new String[] {DownloadInfoColumns.did.name()}, whereClause, whereArgs, null);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				return cursor.getInt(0);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return -1;
	}
	
	/**
	 * Returns STATUS_NOT_EXIST for a null or empty url and for no matching row.
	 */
	public int getStatus(String url)
	{
		if(TextUtils.isEmpty(url)) 
		{
			return IDownloadManger.STATUS_NOT_EXIST;
		}
		mDbHelper.getWritableDatabase();
		String whereClause = DownloadInfoColumns.url.name() + "=?";
		String[] whereArgs = new String[] {url};
		Cursor cursor = null;
		try
		{
			cursor = get("download", new String[] {DownloadInfoColumns.status.name()}, whereClause, whereArgs, null);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				return cursor.getInt(0);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return IDownloadManger.STATUS_NOT_EXIST;
	}
	
	/**
	 * Rewrites every column except url for rows matching downloadInfoTO.url, since url is the
	 * match key.
	 */
	public void updataDownloadInfo(DownloadInfoTO downloadInfoTO)
	{
		mDbHelper.getWritableDatabase();
		String whereClause = DownloadInfoColumns.url.name() + "=?";
		String[] whereArgs = new String[] {downloadInfoTO.url};
		ContentValues values = new ContentValues();
		values.put(DownloadInfoColumns.did.name(), downloadInfoTO.did);
		values.put(DownloadInfoColumns.status.name(), downloadInfoTO.status);
		values.put(DownloadInfoColumns.error.name(), downloadInfoTO.error);
		values.put(DownloadInfoColumns.dirPath.name(), downloadInfoTO.dirPath);
		values.put(DownloadInfoColumns.fileName.name(), downloadInfoTO.fileName);
		values.put(DownloadInfoColumns.size.name(), downloadInfoTO.size);
		values.put(DownloadInfoColumns.sofar.name(), downloadInfoTO.sofar);
		update("download", values, whereClause, whereArgs);
	}
	
	/**
	 * Each updata method changes only the columns it puts into values and leaves the rest of the
	 * row as stored.
	 */
	public void updataStatus(String url, int status)
	{
		mDbHelper.getWritableDatabase();
		String whereClause = DownloadInfoColumns.url.name() + "=?";
		String[] whereArgs = new String[] {url};
		ContentValues values = new ContentValues();
		values.put(DownloadInfoColumns.status.name(), status);
		update("download", values, whereClause, whereArgs);
	}
	
	public void updataDid(String url, long downloadId)
	{
		mDbHelper.getWritableDatabase();
		String whereClause = DownloadInfoColumns.url.name() + "=?";
		String[] whereArgs = new String[] {url};
		ContentValues values = new ContentValues();
		values.put(DownloadInfoColumns.did.name(), downloadId);
		update("download", values, whereClause, whereArgs);
	}
	
	public void updataSizeAndSofar(String url, long size, long sofar)
	{
		mDbHelper.getWritableDatabase();
		String whereClause = DownloadInfoColumns.url.name() + "=?";
		String[] whereArgs = new String[] {url};
		ContentValues values = new ContentValues();
		values.put(DownloadInfoColumns.size.name(), size);
		values.put(DownloadInfoColumns.sofar.name(), sofar);
		update("download", values, whereClause, whereArgs);
	}
	
	public void updataError(String url, String error)
	{
		mDbHelper.getWritableDatabase();
		String whereClause = DownloadInfoColumns.url.name() + "=?";
		String[] whereArgs = new String[] {url};
		ContentValues values = new ContentValues();
		values.put(DownloadInfoColumns.error.name(), error);
		update("download", values, whereClause, whereArgs);
	}
	
	/**
	 * Loads every row in the order the query returns them. On an empty table moveToFirst fails and
	 * isAfterLast is true, so the loop is skipped and the list stays empty. A failed query also
	 * gives an empty list; an exception during parsing returns the rows read so far.
	 */
	public List<DownloadInfoTO> getAllDownloadInfo()
	{
		List<DownloadInfoTO> downloadInfoTOs = new ArrayList<DownloadInfoTO>();
		Cursor cursor = null;
		try
		{
			cursor = get("download", AllDownloadInfoColumns, null, null, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				downloadInfoTOs.add(parserDownloadInfoTO(cursor));
				cursor.moveToNext();
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return downloadInfoTOs;
	}
	
	/**
	 * Picks one record whose status is STATUS_WAITING, the first the query returns since no
	 * orderBy is given, or null when none is waiting.
	 */
	public DownloadInfoTO getWaitingDownloadInfo()
	{
		String whereClause = DownloadInfoColumns.status.name() + "=?";
		String[] whereArgs = new String[] {Integer.toString(IDownloadManger.STATUS_WAITING)};
		Cursor cursor = null;
		try
		{
			cursor = get("download", AllDownloadInfoColumns, whereClause, whereArgs, null);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				return parserDownloadInfoTO(cursor);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Counts rows with STATUS_DOWNLOADING; 0 also covers a failed query.
	 */
	public int getDownloadingCnt()
	{
		mDbHelper.getReadableDatabase();
		String whereClause = DownloadInfoColumns.status.name() + "=?";
		String[] whereArgs = new String[] {Integer.toString(IDownloadManger.STATUS_DOWNLOADING)}; 
		Cursor cursor = null;
		try
		{
			// Only the url column is fetched because just the row count is needed.
			cursor = get("download", new String[] {DownloadInfoColumns.url.name()}, whereClause, whereArgs, null);
			return cursor.getCount();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return 0;
	}
	
	/**
	 * Returns the first row matching url with all columns, or null when no row matches or the
	 * query fails.
	 */
	public DownloadInfoTO getDownloadInfoTO(String url)
	{
		mDbHelper.getReadableDatabase();
		String whereClause = DownloadInfoColumns.url.name() + "=?";
		String[] whereArgs = new String[] {url};
		Cursor cursor = null;
		try
		{
			cursor = get("download", AllDownloadInfoColumns, whereClause, whereArgs, null);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				return parserDownloadInfoTO(cursor);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as getDownloadInfoTO, keyed on did instead of url.
	 */
	public DownloadInfoTO getDownloadInfoTOByDid(long downloadId)
	{
		mDbHelper.getReadableDatabase();
		String whereClause = DownloadInfoColumns.did.name() + "=?";
		String[] whereArgs = new String[] {Long.toString(downloadId)};
		Cursor cursor = null;
		try
		{
			cursor = get("download", AllDownloadInfoColumns, whereClause, whereArgs, null);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				return parserDownloadInfoTO(cursor);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}
}
