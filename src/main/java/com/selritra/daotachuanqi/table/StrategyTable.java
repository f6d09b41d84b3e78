/*
 * Wraps the strategy table: loadTable binds the shared database and the table name and creates the
 * table if it is missing, after which update and insert write through that database. Both fields
 * are null until loadTable runs.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.daotachuanqi.log.MyLog;

public class StrategyTable extends AbstractTable {

	private final static String TAG = "StrategyTable";

	protected StrategyTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		tableName = tbName;
		db = sdb;
		// The statement names the strategy table directly rather than using tbName, and the unique
		// (catid,parentid) constraint is what lets insert replace rows.
		db.execSQL("create table IF NOT EXISTS strategy (_id integer primary key,"
				+ "catid text,parentid text,arrparentid text,child text,arrchildid text,catname text,type text,"
				+ "modeid text,siteid text,module text,style text,image text,description text,"
				+ "cont_type text,cont_style text,url text,youkuid text,flag text,unique (catid,parentid))");
		MyLog.d(TAG, "strategy db create success");
	}

	@Override
	public int update(ContentValues cv, String whereClause, String[] whereArgs) {
		return db.update(tableName, cv, whereClause, whereArgs);
	}

	@Override
	public long insert(ContentValues cv) {
		long ret = 0;
		try {
			// With CONFLICT_REPLACE, a row whose _id or (catid,parentid) matches an existing row
			// deletes that row and inserts the new one.
			ret = db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {
			MyLog.e(TAG, "insert exception");
		}
		// Stays 0 when the constraint exception is caught.
		return ret;
	}

}
