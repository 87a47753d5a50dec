/*
 * Keeps the user's search texts in one SQLite table, one row per distinct text along with the time
 * it was last searched. Callers get the single shared instance through getSearchHistoryDB. They
 * record searches with insertInfo, read the latest nine with getSearchHistory and wipe them with
 * deletetALL, while selectById and selectAll hand back open cursors instead. The write and list
 * methods close the database handle when they finish, and the helper reopens it on the next
 * getReadableDatabase or getWritableDatabase call.
 */
package com.belvador.happyread.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

public class SearchHistoryDB extends SQLiteOpenHelper {

	// ==================================== 数据库信息
	// ================================================================
	// 数据库名
	private static final String DATABASE_NAME 		= "searchHistoryDB";
	// 数据库版本
	private static final int    DATABASE_VERSION 	= 3;
	// 搜索历史表的名称
	private static final String TABLE_NAME 			= "searchHistoryTable";
	// 搜索历史表的主键ID
	private static final String ID 					= "id";
	// 搜索记录保存时间
	private static final String DATE 				= "date";
	// 搜索文本
	private static final String TXT 				= "txt";


	/**
	 * Shared instance, created on the first request and then returned to every later caller.
	 */
	private static SearchHistoryDB _db;
	/**
	 * Builds the helper from the application context, so the static instance holds no reference to
	 * an Activity that a caller passes in.
	 */
	public static SearchHistoryDB getSearchHistoryDB(Context context) {
		if (_db == null) {
			_db = new SearchHistoryDB(context.getApplicationContext());
		}
		return _db;
	}
	
	private SearchHistoryDB(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	/*
	 * 创建数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// id grows with each insert, date holds the milliseconds from System.currentTimeMillis,
		// and txt holds the searched text.
		String CREATE_TABLE_CMD = "CREATE TABLE "+TABLE_NAME + " (" +
						ID + " INTEGER " + " PRIMARY KEY AUTOINCREMENT, " +
						DATE + " TEXT, " +
						TXT + " TEXT" + ")";
		db.execSQL(CREATE_TABLE_CMD);
	}

	/*
	 * 更新数据库表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// 销毁数据库表
		String DROP_TABLE_CMD = "DROP TABLE IF EXISTS " + TABLE_NAME;
		// Any version change drops the table before recreating it, so all saved history is lost on
		// upgrade.
		db.execSQL(DROP_TABLE_CMD);
		onCreate(db);	
	}
	
	/**
	 * Returns 0 for null or empty text. For a text already stored it returns the count of updated
	 * rows, otherwise the new row id from insert (-1 if the insert fails). Searching "abc" twice
	 * leaves one row whose date is refreshed, so a repeat moves to the top of the history instead
	 * of adding a duplicate.
	 */
	public long insertInfo(String txt) {
		
		long count = 0;
		
		if (TextUtils.isEmpty(txt)) {
			return count;
		}

		SQLiteDatabase db = this.getWritableDatabase();
		// Looks for rows with exactly the same text; the cursor is used only for its count and is
		// closed before anything is written.
		Cursor cursor = db.query(TABLE_NAME, null, TXT + "=?", new String[] { txt }, null, null, null);
		boolean exists = cursor != null && cursor.getCount() != 0;
		if (cursor != null) {
			cursor.close();
		}

		if (exists) {
			ContentValues cv = new ContentValues();
			cv.put(TXT, txt);
			cv.put(DATE, System.currentTimeMillis());
			// Refreshing the date is what moves a repeated search up, because getSearchHistory
			// sorts by date.
			count = db.update(TABLE_NAME, cv, TXT+"=?", new String[]{txt});
			try {
				db.close();
			} catch (Throwable e) {
			}		
		} else {
			// First time this text is seen: store it with the current time.
			ContentValues cv = new ContentValues();
			cv.put(TXT, txt);
			cv.put(DATE, System.currentTimeMillis());
			// 向数据库表中插入一条数据
			count = db.insert(TABLE_NAME, null, cv);
			try {
				db.close();
			} catch (Throwable e) {
			}
		}
		return count;
	}
	
	/*
	 * 更据ID查询
	 */
	public Cursor selectById(String str) {
		
		// The returned cursor is left open, so the caller must close it.
		SQLiteDatabase db = this.getReadableDatabase();
		// 执行数据库查询命令
		Cursor cursor = db.query(TABLE_NAME, null, ID+ "= ? ", new String[]{str}, null, null, null);
		return cursor;
	}

	/*
	 * 查询表中所有数据
	 */
	public Cursor selectAll() {

		// Orders newest first by id, which follows first insertion rather than the last search
		// time that insertInfo refreshes; the caller closes the cursor.
		Cursor cursor = this.getReadableDatabase().rawQuery("select * from " + TABLE_NAME + " order by " + ID + " desc" , null);
		return cursor;
	}	
	
	/**
	 * Returns up to nine texts, most recently searched first, or null if the query gives no
	 * cursor; an empty table gives an empty list.
	 */
	public ArrayList<String> getSearchHistory() {
		
		ArrayList<String> lists = null;
		
		SQLiteDatabase db = this.getReadableDatabase();
		// "limit 0,9" skips no rows and takes at most nine.
		Cursor cursor = db.rawQuery("select "+TXT+" from "+TABLE_NAME+" order by "+DATE+" desc limit 0,9", null);
		
		if (cursor != null) {
			lists = new ArrayList<String>();
			while (cursor.moveToNext()) {
				// Only txt is selected, so this adds one string per row.
				for (int i=0; i<cursor.getColumnCount(); i++) {
					lists.add(cursor.getString(i));
				}
			}
			try {
				cursor.close();
			} catch (Throwable e) {
			}
			try {
				db.close();
			} catch (Throwable e) {
			}
		}
		
		return lists;
	}
	
	
	/*
	 * 删除表中的所有数据
	 */
	public void deletetALL() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where-clause deletes every row but keeps the table, and AUTOINCREMENT keeps ids
		// growing after the wipe.
		db.delete(TABLE_NAME, null, null);
		
			try {
				db.close();
			} catch (Throwable e) {
			}

	}

	/*
	 * 关闭数据库会话
	 */
	@Override
	public void close() {
		// getWritableDatabase opens the handle first if it is already closed, then this closes it.
		this.getWritableDatabase().close();
	}

	/*
	 * 清理工作
	 */
	@Override
	protected void finalize() throws Throwable {
		if (this != null) {
			this.close();
		}
		super.finalize();
	}


}
