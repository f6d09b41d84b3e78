/*
 * Base for the SQLite table wrappers. A subclass's loadTable stores the open database and the
 * table name in db and tableName. The query, delete, update and insert methods here then run
 * against that table, so loadTable has to run first, because db starts out null.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selritra.daotachuanqi.service.SelritraService;

public abstract class AbstractTable {

	protected SelritraService mService;
	protected SQLiteDatabase db;
	protected String tableName;

	/**
	 * The Context must be a SelritraService, or the cast throws ClassCastException. Subclasses use
	 * mService to read string resources.
	 */
	protected AbstractTable(Context ct) {
		this.mService = (SelritraService) ct;
	}

	public SQLiteDatabase getAdapter() {
		return this.db;
	}

	/**
	 * Implementations set tableName from tbName but build their CREATE statement from a fixed
	 * name, so later calls reach the created table only when the two match.
	 */
	public abstract void loadTable(SQLiteDatabase sdb, String tbName);

	public Cursor query(String[] proj, String sl, String[] slarg, String sort) {
		return this.db.query(this.tableName, proj, sl, slarg, null, null, sort);
	}

	public Cursor query(String[] proj, String sl, String[] slarg, String sort,
			int limit) {
		return this.db.query(this.tableName, proj, sl, slarg, null, null, sort,
				String.valueOf(limit));
	}

	public int delete(String whr, String[] whrarg) {
		return this.db.delete(this.tableName, whr, whrarg);
	}

	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);
	}

	public long insert(ContentValues pkt) {
		return this.db.insert(this.tableName, null, pkt);
	}

	/**
	 * getColumnIndex returns -1 for a column the cursor lacks, and reading index -1 throws.
	 */
	public String getString(Cursor cur, String tablekey) {
		return cur.getString(cur.getColumnIndex(tablekey));
	}

	public long getLong(Cursor cur, String tablekey) {
		return cur.getLong(cur.getColumnIndex(tablekey));
	}

	public int getInt(Cursor cur, String tablekey) {
		return cur.getInt(cur.getColumnIndex(tablekey));
	}
}
