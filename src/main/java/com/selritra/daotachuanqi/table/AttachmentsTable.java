/*
 * Creates and fills the attachments table, where aid is unique. insert uses CONFLICT_REPLACE, so a
 * row with an aid already present replaces the old row instead of failing.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.daotachuanqi.log.MyLog;

public class AttachmentsTable extends AbstractTable {
	private static final String TAG = "AttachmentsTable";

	protected AttachmentsTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		this.tableName = tbName;
		this.db = sdb;
		// The table name is written into this SQL rather than taken from tbName.
		this.db.execSQL("create table IF NOT EXISTS attachments (_id integer primary key,aid text unique,tid text,pid text,uid text,attachment text,dbdateline int,url text)");
		MyLog.d(TAG, "attachments db create success");
	}

	@Override
	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);
	}

	@Override
	public long insert(ContentValues cv) {
		// Stays 0 when a constraint exception is caught and swallowed, which differs from the -1
		// that insertWithOnConflict returns on its own errors.
		long ret = 0;
		try {
			ret = this.db.insertWithOnConflict(this.tableName, null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {

		}
		return ret;
	}
}
