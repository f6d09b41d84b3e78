/*
 * Creates and writes the fastlink table, where catid is unique. insert uses CONFLICT_REPLACE, so
 * sending a catid that is already stored replaces that row. A constraint exception is logged, and
 * insert then returns 0.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.daotachuanqi.log.MyLog;

/** 快速链接数据库 */
public class FastLinkTable extends AbstractTable {

	private static final String TAG = "FastLinkTable";
	/** 构造方法 */
	protected FastLinkTable(Context ct) {
		super(ct);
	}
	/** 创建数据库 */
	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		this.tableName = tbName;
		this.db = sdb;
		// catid is the only unique column besides _id, so rows differing only in url or type still
		// replace each other when the catid matches.
		this.db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_FASTLINK
				+ " (" + DBConst.COLUMN_LOCAL_ID
				+ " integer primary key," + DBConst.COLUMN_CATID
				+ " text unique," + DBConst.COLUMN_URL
				+ " text," + DBConst.COLUMN_CATNAME
				+ " text," + DBConst.COLUMN_THUMB
				+ " text,"	+ DBConst.COLUMN_MODELID
				+ " text," + DBConst.COLUMN_STYLE
				+ " text," + DBConst.COLUMN_TYPE
				+ " text)");

		MyLog.d(TAG, "fastlink db create success");
	}
	/** 更新数据库 */
	@Override
	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);
	}
	/** 插入数据 */
	@Override
	public long insert(ContentValues cv) {
		// Stays 0 only when the exception below is caught and logged.
		long ret = 0;
		try {
			ret = this.db.insertWithOnConflict(this.tableName, null, cv,						
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {
			MyLog.e(TAG, "insert exception");
		}
		return ret;
	}
}
