/*
 * Creates and writes the headpic table, where name is the unique column instead of catid. Two
 * entries with the same name therefore replace each other through insert, even when their catid
 * differs. Log lines from this class carry the tag FavoriteTable.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.daotachuanqi.log.MyLog;

/** 头图数据库 */
public class HeadPicTable extends AbstractTable {
	private static final String TAG = "FavoriteTable";
	/** 构造方法 */
	protected HeadPicTable(Context ct) {
		super(ct);
	}
	/** 创建数据库 */
	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		this.tableName = tbName;
		this.db = sdb;
		// Rows whose catid matches but whose name differs do not conflict, so several rows can
		// share a catid.
		this.db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_HEADPIC
				+ " (" + DBConst.COLUMN_LOCAL_ID
				+ " integer primary key," + DBConst.COLUMN_CATID
				+ " text," + DBConst.COLUMN_NAME
				+ " text unique," + DBConst.COLUMN_IMAGE 
				+ " text,"	+ DBConst.COLUMN_REDIRECT_TYPE
				+ " text," + DBConst.COLUMN_REDIRECT 
				+ " text," + DBConst.COLUMN_YOUKUID
				+ " text," + "flag" 
				+ " text)");

		MyLog.d(TAG, DBConst.TABLE_HEADPIC + " db create success");
	}
	/** 更新数据库 */
	@Override
	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);
	}
	/** 插入数据库 */
	@Override
	public long insert(ContentValues cv) {
		// Stays 0 when the constraint exception below is swallowed.
		long ret = 0;
		try {
			ret =this.db.insertWithOnConflict(this.tableName,null,cv,SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {

		}
		return ret;
	}
}
