/*
 * Holds the top-button rows, with listorder unique. loadTable creates the table and then seeds one
 * row with listorder "A" and a name read from the button_bbs string resource through mService.
 * Since the seed insert uses CONFLICT_REPLACE, a second loadTable replaces that row instead of
 * adding another.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;

/** 顶部按钮数据库 */
public class ButtonTable extends AbstractTable {
	private static final String TAG = "ButtonTable";
	
	/** 构造函数 */
	protected ButtonTable(Context ct) {
		super(ct);
	}

	/** 数据库创建 */
	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		// The try covers both the CREATE and the seed insert; a constraint exception from either
		// is logged and not rethrown.
		try {
			this.tableName = tbName;
			this.db = sdb;
			this.db.execSQL("create table IF NOT EXISTS "
					+ DBConst.TABLE_BUTTON 
					+ " (" + DBConst.COLUMN_LOCAL_ID
					+ " integer primary key," + DBConst.COLUMN_LISTORDER
					+ " text unique," + DBConst.COLUMN_ID 
					+ " text," + DBConst.COLUMN_CATID
					+ " text," + DBConst.COLUMN_NAME 
					+ " text," + DBConst.COLUMN_IMAGE
					+ " text," + DBConst.COLUMN_BUTTON_TYPE 
					+ " text,"
					+ DBConst.COLUMN_BUTTON_VALUE + " text," + DBConst.COLUMN_CONTYPE
					+ " text," + DBConst.COLUMN_CONSTYLE 
					+ " text,"
					+ DBConst.COLUMN_CHILD + " text," + DBConst.COLUMN_UPDATE_COUNT
					+ " text," + DBConst.COLUMN_YOUKUID
					+ " text," + "flag" 
					+ " text)");

			MyLog.d(TAG, DBConst.TABLE_BUTTON + " db create success");

			// Only listorder and name are set. A replace deletes the old "A" row first, so its
			// other columns come back null after each loadTable.
			ContentValues cv = new ContentValues();
			cv.put(DBConst.COLUMN_LISTORDER, "A");
			cv.put(DBConst.COLUMN_NAME, this.mService.getString(R.string.button_bbs));
			this.db.insertWithOnConflict(this.tableName, null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {
			MyLog.e(TAG, "loadTable exception");
		}
	}

	/** 更新数据库 */
	@Override
	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);
	}

	/** 插入数据 */
	@Override
	public long insert(ContentValues cv) {
		// Stays 0 if the constraint exception below is caught.
		long ret = 0;
		try {
			ret = this.db.insertWithOnConflict(this.tableName, null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {
			MyLog.e(TAG, "insert exception");
		}
		return ret;
	}

	/** 清空本地表数据 */
	public void clear() {
		// This also removes the seeded "A" row, which is only put back when loadTable runs again.
		this.db.delete(this.tableName, null, null);
	}
}
