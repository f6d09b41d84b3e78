/*
 * Creates and writes the bbsdetail table, one row per pid, which is the unique column, with tid
 * also stored on each row. Most columns are text, but rid and dbdateline are int. insert replaces
 * any existing row with the same pid. A constraint exception is swallowed, and insert then returns
 * 0.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.daotachuanqi.log.MyLog;

public class BBSDetailTable extends AbstractTable {
	private static final String TAG = "BBSDetailTable";

	protected BBSDetailTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		this.tableName = tbName;
		this.db = sdb;
		// The column list mixes DBConst names with bare literals such as readperm, lastpost,
		// views, anonymous and number, which have no constant. Code reading those columns must
		// spell them the same way.
		this.db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_BBSDETAIL
				+ " (" + DBConst.COLUMN_LOCAL_ID
				+ " integer primary key," + DBConst.COLUMN_PID
				+ " text unique," + DBConst.COLUMN_TID
				+ " text," + DBConst.COLUMN_RID
				+ " int," + DBConst.COLUMN_FIRST 
				+ " text," + DBConst.COLUMN_AUTHOR
				+ " text," + DBConst.COLUMN_AUTHORID
				+ " text," + "readperm"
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
		MyLog.d(TAG, DBConst.TABLE_BBSDETAIL + " db create success");
	}

	@Override
	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);
	}

	@Override
	public long insert(ContentValues cv) {
		// Stays 0 only when the catch below runs; otherwise it holds the new row id, or -1 on an
		// error that insertWithOnConflict reports itself.
		long ret = 0;
		try {
			ret = this.db.insertWithOnConflict(this.tableName, null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {

		}
		return ret;
	}		
}
