/*
 * Creates and writes the push table of notifications. Apart from _id it has no unique column, so
 * every insert without an _id appends a row. isread is the only integer column besides _id, and
 * the column named by COLUMN_PUSH_TIME is time.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

/** 通知数据库 */
public class PushTable extends AbstractTable {
	private static final String TAG = "PushTable";
	/** 构造方法 */
	protected PushTable(Context ct) {
		super(ct);
	}
	/** 创建表 */	
	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		this.tableName = tbName;
		this.db = sdb;
		// isread and flag are written as literals instead of DBConst names.
		this.db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_PUSH
				+ " (" + DBConst.COLUMN_LOCAL_ID
				+ " integer primary key," + DBConst.COLUMN_TITLE
				+ " text ," 
				+ DBConst.COLUMN_CONTENT + "  text," + DBConst.COLUMN_PUSH_TIME
				+ " text," + DBConst.COLUMN_TYPE
				+ " text," + DBConst.COLUMN_URL
				+ " text,"	+ "isread integer,"
				+ DBConst.COLUMN_CATID
				+ " text,"	+ "flag"
				+ " text)");
	}
	/** 更新数据库 */
	@Override
	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);
	}
	/** 插入数据库 */
	@Override
	public long insert(ContentValues cv) {
		// Stays 0 if the constraint exception below is swallowed.
		long ret = 0;
		try {
			ret = this.db.insertWithOnConflict(this.tableName, null, cv,						 
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {

		}
		return ret;
	}
}
