/*
 * Owns one SQLiteDatabase plus a wrapper object per table, and answers the screens' queries as raw
 * cursors that the caller must close. A database is opened either from a copy of the bundled asset
 * (openDatabaseNew) or by creating or opening the file directly (openDatabase), and either path
 * then runs loadMapAndTable to bind every wrapper to that handle. Every query first calls checkDB,
 * which reopens through the direct path when the handle is null or closed, so queries work again
 * after closeDataBase.
 */
package com.selritra.daotachuanqi.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.service.SelritraService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TableCollection {
	private final static String TAG = "TableCollection";
	/**
	 * Shared by all wrappers; it is replaced, not reused, whenever a reopen occurs.
	 */
	public SQLiteDatabase db = null;
	public StrategyTable strategyTable = null;
	public FavoriteTable favoriteTable = null;
	public HeadPicTable headpicTable = null;
	public CommentTable commentTable = null;
	public FastLinkTable fastlinkTable = null;
	public PictureSlideTable pictureSlideTable = null;
	public BBSForumTable bbsForumTable = null;
	public BBSDetailTable bbsDetailTable = null;
	public AttachmentsTable attachmentsTable = null;
	public HelpTable helpTable = null;
	public PushTable pushTable = null;
	public ButtonTable buttonTable = null;
	private SelritraService mService;
	String filePath = "/data/data/com.selritra.daotachuanqi/databases/data.db";
	String pathStr = "/data/data/com.selritra.daotachuanqi/databases";

	public TableCollection(Context ct) {
		// The context must be a SelritraService, or this cast throws ClassCastException.
		mService = (SelritraService) ct;
	}

	// Copies the bundled database from assets on first use, then opens it
	public SQLiteDatabase openDatabase(Context context) {
	
		SQLiteDatabase database;
		File dir;
		File dbFile = new File(filePath);
		// An existing file is opened as is, so the asset is copied only once.
		if (dbFile.exists()) {
			database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		} else {
			dir = new File(pathStr);
			boolean made = dir.mkdir();
			if (made) {
				MyLog.d(TAG, "success to mkdir");
			} else {
				MyLog.d(TAG, "fail to mkdir");
			}
			try {
				InputStream myInput = context.getAssets().open(DB_NAME);
				FileOutputStream myOutput = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, so the loop stops there; an empty asset still
				// leaves a zero-length file behind.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy falls back to creating an empty database instead of the asset's
				// contents.
				return createAndOpenDbFile();
			}
			// The file now exists, so this recursive call takes the first branch and returns at
			// once.
			database = openDatabase(context);
		}
		return database;

	}
	private static final String DB_NAME = "data.db";
	private SQLiteDatabase createAndOpenDbFile() {
		File dir = new File("/data/data/com.selritra.daotachuanqi/databases");
		File dbFile = new File("/data/data/com.selritra.daotachuanqi/databases",DB_NAME);
		try {
			boolean dbFileExists = true;
			if (!dir.exists()) {
				if (dir.mkdirs()==false)
				{
					throw new IOException("database directory create fails!");
				}
				MyLog.d("TableCollection", "Create Directory "+dir.getAbsolutePath()+" success!");
			}
			if (!dbFile.exists()) {
				if (dbFile.createNewFile()==false){
					throw new IOException("database file create fails!");
				}
				MyLog.d("TableCollection", "Create File "+dbFile.getAbsolutePath()+" success!");

				dbFileExists  =  false;
			}
			SQLiteDatabase db =  SQLiteDatabase.openOrCreateDatabase(dbFile.getAbsolutePath(), null);
			if (!dbFileExists){
				db.setVersion(-1);
			}
			return db;
		} catch (IOException ioe) {
			MyLog.e("TableCollection","TableCollection - createDbFile(): " + ioe);
			ioe.printStackTrace();
		} catch (Throwable t){
			MyLog.e("TableCollection", "createDbFile", t);
		}
		// Reached only after an exception; callers test for null before loading tables.
		return null;
	}
	private String GetDataBasePath(Context context) {
		context.getPackageName();
		// Copies the asset to the root of external storage if no file is there yet, and returns
		// the path whether or not the copy succeeded.
		String DATABASE_PATH = Environment.getExternalStorageDirectory()
				+ File.separator + "data.db";

		File myfile = new File(DATABASE_PATH);
		boolean isExist = myfile.exists();
		try {
			if (!isExist) {
				File f = new File(DATABASE_PATH);
				if (!f.exists()) {
					f.mkdir();
				}
				InputStream myInput = context.getAssets().open("data.db");
				OutputStream myOutput = new FileOutputStream(DATABASE_PATH);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		// Exceptions during the copy are only printed, so the caller may get a path to a missing
		// or partial file.
		return DATABASE_PATH;
	}

	public void openDatabase() {
		// This path never copies the asset; it opens whatever file is present or creates an empty
		// one.
		db = createAndOpenDbFile();
		if (db != null) {
			loadMapAndTable();
		}
	}
	public void openDatabaseNew()
	{
		db = openDatabase(mService);
		if (db != null) {
			loadMapAndTable();
		}
	}

	public void closeDataBase() {
		if (db != null) {
			db.close();
			// Nulling the handle makes the next checkDB reopen it.
			db = null;
		}
	}

	/**
	 * Must run after db is set; each call builds fresh wrappers and discards earlier ones, and
	 * each wrapper keeps its own table name.
	 */
	public void loadMapAndTable() {
		strategyTable = new StrategyTable(mService);
		strategyTable.loadTable(this.db, "strategy");

		favoriteTable = new FavoriteTable(mService);
		favoriteTable.loadTable(this.db, "favorite");

		headpicTable = new HeadPicTable(mService);
		headpicTable.loadTable(this.db, "headpic");
		
		commentTable = new CommentTable(mService);
		commentTable.loadTable(this.db, "comment");
		
		fastlinkTable = new FastLinkTable(mService);
		fastlinkTable.loadTable(this.db, "fastlink");
		
		pictureSlideTable = new PictureSlideTable(mService);
		pictureSlideTable.loadTable(this.db, "pictureslide");
		
		bbsForumTable = new BBSForumTable(mService);
		bbsForumTable.loadTable(this.db, "bbsforum");
		
		bbsDetailTable = new BBSDetailTable(mService);
		bbsDetailTable.loadTable(this.db, "bbsdetail");
		
		attachmentsTable = new AttachmentsTable(mService);
		attachmentsTable.loadTable(this.db, "attachments");
		
		helpTable = new HelpTable(mService);
		helpTable.loadTable(this.db, "help");
		
		pushTable = new PushTable(mService);
		pushTable.loadTable(this.db, "push");
		
		buttonTable = new ButtonTable(mService);
		buttonTable.loadTable(this.db, "button");

	}

	private void checkDB() {
		// Reopens through openDatabase(), so after a close the asset is never copied again.
		if (db == null || !db.isOpen()) {
			MyLog.d(TAG,"openDatabase in checkDB");
			this.openDatabase();
		}
	}

	// Quotes a value as an SQL string literal, escaping embedded quotes
	private String addQuote(String str) {
		// A null argument becomes the literal 'null' through String.valueOf, and O'Brien becomes
		// 'O''Brien'.
		return "'" + String.valueOf(str).replace("'", "''") + "'";
	}

	public Cursor getPlantGrid() {
		checkDB();
		String sql = "select * from strategy";
		return this.db.rawQuery(sql, null);
	}

	public Cursor getItem(String catid) {
		checkDB();
		String sql = "select * from strategy where catid= " + addQuote(catid);
		return this.db.rawQuery(sql, null);
	}

	public Cursor getSearchList(String catname) {
		checkDB();
		String sql = "select * from strategy where catname like ?";
		// The name is a bound argument wrapped in %, so any % or _ it contains still act as LIKE
		// wildcards.
		return this.db.rawQuery(sql, new String[] { "%" + catname + "%" });
	}

	public Cursor getContentList(final String parentid) {
		checkDB();
		String sql = "select * from strategy where parentid= " + addQuote(parentid);
		return this.db.rawQuery(sql, null);
	}

	public Cursor getStrategyList() {
		checkDB();
		// Despite the method name, this reads the button table, ordered by listorder ascending.
		String sql = "select * from button order by listorder asc";
		return this.db.rawQuery(sql, null);
	}

	public Cursor getFastList() {
		checkDB();
		String sql = "select * from fastlink";
		return this.db.rawQuery(sql, null);
	}

	public Cursor checkFastList(String catid) {
		checkDB();
		String sql = "select * from fastlink where catid=" + addQuote(catid);
		return this.db.rawQuery(sql, null);
	}

	public Cursor getFavoriteList() {
		checkDB();
		// Inner join on catid, so favorites without a matching strategy row are left out;
		// favorite._id is exposed as _id and cont_style as style.
		String sql = "select favorite._id as _id,strategy.catid as catid,strategy.catname as catname,"
				+ "strategy.url as url,strategy.youkuid as youkuid,strategy.cont_style as style from favorite,strategy" +
				" where strategy.catid=favorite.catid";
		return this.db.rawQuery(sql, null);
	}

	public Cursor checkFavoriteItem(String catid) {
		checkDB();
		MyLog.d(TAG, "catid="+catid);
		String sql = "select * from favorite where catid =" + addQuote(catid);
		return this.db.rawQuery(sql, null);
	}

	public Cursor getComment(String catid) {
		checkDB();
		String sql = "select * from comment where commentid=? order by format_time DESC";
		// The comment key is built from catid: catid "12" looks up commentid "content_12-1".
		return this.db.rawQuery(sql, new String[] { "content_" + catid + "-1" });
	}
	
	public Cursor getPictureSlide(String catid,String id) {
		checkDB();
		String sql = "select * from pictureslide where catid="+ addQuote(catid) +" and id="+addQuote(id);
		return this.db.rawQuery(sql, null);
	}

	public Cursor getHeadPic() {
		checkDB();
		String sql = "select * from headpic";
		return this.db.rawQuery(sql, null);
	}
	
	public Cursor getBBSList() {
		checkDB();
		String sql = "select * from bbsforum order by dbdateline desc";
		return this.db.rawQuery(sql, null);
	}
	
	public Cursor getBBSItemContent(String tid){
		checkDB();
		// The subquery finds the earliest dbdateline for each rid in the thread, and the join
		// keeps the rows at that time, giving the first post of each rid; rows that tie on that
		// time all appear.
		String sql = "select * from bbsdetail as a,(select rid,min(dbdateline) as dbdateline from bbsdetail where tid="
				+ addQuote(tid) + " group by rid) as b where a.rid=b.rid and a.dbdateline=b.dbdateline ";
		return this.db.rawQuery(sql, null);
	}
	
	public Cursor getReply(String tid, int rid) {
		checkDB();
		// Returns every row of this tid and rid later than its earliest row; when none match, the
		// aggregate's minimum is null and the cursor comes back empty.
		String sql = "select * from bbsdetail as a,(select tid,rid,min(dbdateline) as dbdateline from bbsdetail where tid="
				+ addQuote(tid) + " and rid=" + rid
				+ ") as b where a.tid=b.tid and a.rid=b.rid and a.dbdateline>b.dbdateline";
		return this.db.rawQuery(sql, null);
	}
	
	public Cursor getAttachments(String pid,String tid) {
		checkDB();
		String sql = "select * from attachments where pid="+ addQuote(pid) + " and tid=" + addQuote(tid);
		return this.db.rawQuery(sql, null);
	}
	
	public Cursor getHelps() {
		checkDB();
		String sql = "select * from help";
		return this.db.rawQuery(sql, null);
	}
	
	public Cursor getMessage() {
		checkDB();
		// Newest messages come first.
		String sql = "select * from push order by time DESC";
		return this.db.rawQuery(sql, null);
	}
}
