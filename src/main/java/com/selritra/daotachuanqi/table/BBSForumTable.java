/*
 * Creates and writes the bbsforum table, one row per tid. It has the same columns as bbsdetail,
 * but tid is unique here instead of pid, and rid is text instead of int. insert replaces a row
 * whose tid already exists, and clear empties the table.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.daotachuanqi.log.MyLog;

public class BBSForumTable extends AbstractTable {
	private static final String TAG = "BBSForumTable";

	protected BBSForumTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		this.tableName = tbName;
		this.db = sdb;
		// Because tid is unique, a second row for the same tid replaces the first through insert,
		// so only one row per tid is kept.
		this.db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_BBSFORUM
				+ " (" + DBConst.COLUMN_LOCAL_ID
				+ " integer primary key," + DBConst.COLUMN_TID
				+ " text unique," + DBConst.COLUMN_PID
				+ " text," + DBConst.COLUMN_RID 
				+ " text," + DBConst.COLUMN_FIRST
				+ " text," + "readperm"
				+ " text," + DBConst.COLUMN_AUTHOR
				+ " text," + DBConst.COLUMN_AUTHORID
				+ " text," + DBConst.COLUMN_SUBJECT
				+ " text," + DBConst.COLUMN_DATELINE
				+ " text," + "lastpost"
				+ " text," + "lastposter"
				+ " text," + "views"
				+ " text," + DBConst.COLUMN_REPLIES 
				+ " text," + DBConst.COLUMN_ATTACHMENT
				+ " text," + DBConst.COLUMN_DBDATELINE
				+ " int," + "dblastpost"
				+ " text," + DBConst.COLUMN_THUMB
				+ " text," + DBConst.COLUMN_SUMMARY
				+ " text," + DBConst.COLUMN_MESSAGE 
				+ " text," + "anonymous" 
				+ " text," + DBConst.COLUMN_STATUS 
				+ " text," + DBConst.COLUMN_NOTICEAUTHORMSG 
				+ " text," + DBConst.COLUMN_NOTICEAUTHOR 
				+ " text," + DBConst.COLUMN_NOTICETRIMSTR 
				+ " text," + DBConst.COLUMN_REPLYAUTHOR 
				+ " text," + DBConst.COLUMN_USERNAME 
				+ " text," + "adminid" 
				+ " text," + "groupid" 
				+ " text," + "memberstatus" 
				+ " text," + "number" 				
				+ " text)");
		MyLog.d(TAG, DBConst.TABLE_BBSFORUM + " db create success");
	}

	@Override
	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);
	}

	@Override
	public long insert(ContentValues cv) {
		// Stays 0 if the constraint exception below is swallowed, so callers cannot tell that case
		// from a row id.
		long ret = 0;
		try {
			ret = this.db.insertWithOnConflict(this.tableName, null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {

		}
		return ret;
	}

	/**
	 * A null where clause makes delete remove every row, and the returned count is dropped.
	 */
	public void clear() {
		this.delete(null, null);
	}
}
