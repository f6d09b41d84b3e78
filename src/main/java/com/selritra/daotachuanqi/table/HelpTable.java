/*
 * Creates and writes the help table, where id is unique. insert uses CONFLICT_REPLACE, so a row
 * with an id already stored replaces the existing one. Nothing is logged here, neither on creation
 * nor on a swallowed constraint exception.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

/** 帮助数据库 */
public class HelpTable extends AbstractTable {

	private static final String TAG = "HelpTable";
	/** 构造方法 */
	protected HelpTable(Context ct) {
		super(ct);
	}
	/**
	 * 创建数据库
	 */
	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		this.tableName = tbName;
		this.db = sdb;
		// catid, andpackage, flag and type are plain text columns with no uniqueness, so only id
		// drives replacement.
		this.db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_HELP 
				+ " (" + DBConst.COLUMN_LOCAL_ID
				+ " integer primary key," + DBConst.COLUMN_ID 
				+ " text unique,"	+ DBConst.COLUMN_TITLE
				+ " text," + DBConst.COLUMN_THUMB 
				+ " text,"	+ DBConst.COLUMN_CATID
				+ " text," + DBConst.COLUMN_ANDPACKAGE
				+ " text," + "flag"
				+ " text," + DBConst.COLUMN_TYPE				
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
		// Stays 0 only when the constraint exception below is caught.
		long ret = 0;
		try {
			ret = this.db.insertWithOnConflict(this.tableName, null, cv,						 
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {

		}
		return ret;
	}
}
