/*
 * Stores favorites as catid values that are not null and unique, so the table is a set of catids.
 * Inserting a catid that is already stored replaces its row, and clear deletes every row.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.daotachuanqi.log.MyLog;

/** 收藏表 */
public class FavoriteTable extends AbstractTable {
	private static final String TAG = "FavoriteTable";

	protected FavoriteTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		this.tableName = tbName;
		this.db = sdb;
		// The table has no columns beyond _id and catid, so any other key placed in the
		// ContentValues makes the insert fail.
		this.db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_FAVORITE +
				 " (" + DBConst.COLUMN_LOCAL_ID +
				 " integer primary key,"  + DBConst.COLUMN_CATID + " text not null unique)");

		MyLog.d(TAG, DBConst.TABLE_FAVORITE + " db create success");
	}

	@Override
	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);		 
	}

	@Override
	public long insert(ContentValues cv) {
		// Stays 0 if the constraint exception below is swallowed.
		long ret = 0;
		try {
			 ret =this.db.insertWithOnConflict(this.tableName,null,cv,SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {

		}
		return ret;
	}
	
	/**
	 * A null where clause deletes every favorite.
	 */
	public void clear() {
		this.delete(null, null);
	}
}
