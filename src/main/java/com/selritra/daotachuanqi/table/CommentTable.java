/*
 * Creates and writes the comment table, where the unique key is id rather than commentid. Columns
 * such as commentid, siteid, title, url, total and lastupdate are stored on every comment row.
 * insert replaces a row whose id already exists. A constraint exception is swallowed, and insert
 * then returns 0.
 */
package com.selritra.daotachuanqi.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

/** 评论表 */
public class CommentTable extends AbstractTable {
	private static final String TAG = "CommentTable";

	protected CommentTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		this.tableName = tbName;
		this.db = sdb;
		// Apart from _id, id is the only unique column, so rows sharing a commentid never conflict
		// with each other. Unlike most tables here, nothing is logged after creation.
		this.db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_COMMENT
				+ " (" + DBConst.COLUMN_LOCAL_ID
				+ " integer primary key," + DBConst.COLUMN_COMMENTID
				+ " text," + DBConst.COLUMN_SITEID 
				+ " text," + DBConst.COLUMN_TITLE
				+ " text," + DBConst.COLUMN_URL 
				+ " text,"	+ "total"
				+ " text," + "square"
				+ " text," + "anti"
				+ " text," + "neutral" 
				+ " text,"
				+ "display_type" + " text," + "tableid"
				+ " text," + "lastupdate"
				+ " text," + DBConst.COLUMN_ID
				+ " text UNIQUE," + DBConst.COLUMN_USERID
				+ " text," + DBConst.COLUMN_USERNAME 
				+ " text," + DBConst.COLUMN_CREAT_AT
				+ " text," + DBConst.COLUMN_IP 
				+ " text," + DBConst.COLUMN_STATUS
				+ " text," + DBConst.COLUMN_CONTENT 
				+ " text,"
				+ DBConst.COLUMN_DIRECTION + " text," + DBConst.COLUMN_SUPPORT
				+ " text," + DBConst.COLUMN_REPLY
				+ " text," + DBConst.COLUMN_OPPOSE
				+ " text," + DBConst.COLUMN_FORMAT_TIME + " text)");
	}

	/** 更新评论表数据 */
	@Override
	public int update(ContentValues cv, String whr, String[] whrarg) {
		return this.db.update(this.tableName, cv, whr, whrarg);
	}

	/** 插入评论表数据 */
	@Override
	public long insert(ContentValues cv) {
		// Stays 0 when the constraint exception below is caught; otherwise it is the row id or -1.
		long ret = 0;
		try {
			ret = this.db.insertWithOnConflict(this.tableName, null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {

		}
		return ret;
	}
}
