/*
 * Holds the string constants shared by the table classes: paths built from the package name, table
 * names and column names. The tables are created with CREATE TABLE IF NOT EXISTS, so changing a
 * constant here alters the schema only where the table does not exist yet. An existing table keeps
 * its old columns, and queries using a renamed constant would fail there.
 */
package com.selritra.daotachuanqi.table;

/** 数据库表常量 */
public class DBConst {
	/**
	 * Used here only to build PATH_IMAGE and PATH_VIDEO.
	 */
	public static final String APP_NAME = "mfdaotachuanqi";
	public static final String PACKAGE_NAME = "com.selritra.daotachuanqi";

	/**
	 * Built by string concatenation from PACKAGE_NAME, so changing the package name moves every
	 * path. PATH_FILE_DIR and PATH_DB_DIR end without a trailing slash.
	 */
	public static final String PATH_FILE_DIR = "/data/data/" + DBConst.PACKAGE_NAME + "/files";
	public static final String PATH_DB_DIR = "/data/data/" + DBConst.PACKAGE_NAME + "/databases";
	/**
	 * Equals PATH_DB_DIR plus "/data.db", giving
	 * /data/data/com.selritra.daotachuanqi/databases/data.db.
	 */
	public static final String PATH_DB_FILE = "/data/data/" + DBConst.PACKAGE_NAME + "/databases/" + "data.db";
	/**
	 * Gives /data/app/com.selritra.daotachuanqi.apk.
	 */
	public static final String PATH_APK_FILE = "/data/app/" + DBConst.PACKAGE_NAME
			+ ".apk";
	/**
	 * Relative paths that contain a space. PATH_IMAGE is "mfdaotachuanqi/mfdaotachuanqi image",
	 * and no base directory is included, so a caller has to prepend one.
	 */
	public static final String PATH_IMAGE = APP_NAME + "/" + APP_NAME + " image";
	public static final String PATH_VIDEO = APP_NAME + "/" + APP_NAME + " video";
	
	/**
	 * Each table class puts the matching name into its CREATE statement; for example, TABLE_BUTTON
	 * yields "create table IF NOT EXISTS button".
	 */
	public static final String TABLE_FAVORITE = "favorite";
	public static final String TABLE_BUTTON = "button";
	public static final String TABLE_HEADPIC = "headpic";
	public static final String TABLE_STRATEGY = "strategy";
	public static final String TABLE_BBSFORUM = "bbsforum";
	public static final String TABLE_BBSDETAIL = "bbsdetail";
	public static final String TABLE_ATTACHMENTS = "attachments";
	public static final String TABLE_FASTLINK = "fastlink";
	public static final String TABLE_PICTURESLIDE = "pictureslide";
	public static final String TABLE_PUSH = "push";
	public static final String TABLE_HELP = "help";
	public static final String TABLE_COMMENT = "comment";
	
	/**
	 * Every table created in this package uses _id as its integer primary key, the column name
	 * Android's CursorAdapter requires.
	 */
	public static final String COLUMN_LOCAL_ID = "_id";
	public static final String COLUMN_CHILD = "child";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_LISTORDER = "listorder";
	public static final String COLUMN_CATID = "catid";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_BUTTON_TYPE = "button_type";
	public static final String COLUMN_BUTTON_VALUE = "button_value";
	/**
	 * COLUMN_CONTYPE and COLUMN_CONT_TYPE hold the same string, as do COLUMN_CONSTYLE and
	 * COLUMN_CONT_STYLE, so either name addresses the same column.
	 */
	public static final String COLUMN_CONTYPE = "cont_type";
	public static final String COLUMN_CONSTYLE = "cont_style";
	public static final String COLUMN_CONT_TYPE = "cont_type";
	public static final String COLUMN_CONT_STYLE = "cont_style";
	public static final String COLUMN_UPDATE_COUNT = "update_count";
	public static final String COLUMN_YOUKUID = "youkuid";
	/**
	 * The value is mFlag, while the button, headpic, help and push tables create a column named
	 * flag from a literal.
	 */
	public static final String COLUMN_FLAG = "mFlag";
	public static final String COLUMN_PACK_IOS = "pack_ios";
	public static final String COLUMN_FIRST = "first";
	public static final String COLUMN_THUMB = "thumb";
	public static final String COLUMN_THUMBPATH = "thumbpath";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_SETTING = "setting";
	public static final String COLUMN_TID = "tid";
	public static final String COLUMN_AID = "aid";
	public static final String COLUMN_URL = "url";
	/**
	 * The bbsdetail table declares rid as int, but the bbsforum table declares it as text.
	 */
	public static final String COLUMN_RID = "rid";
	public static final String COLUMN_PID = "pid";
	public static final String COLUMN_AUTHOR = "author";
	public static final String COLUMN_AUTHORID = "authorid";
	public static final String COLUMN_SUBJECT = "subject";
	/**
	 * Both bbs tables store dateline as text and dbdateline as int.
	 */
	public static final String COLUMN_DATELINE = "dateline";
	public static final String COLUMN_REPLIES = "replies";
	public static final String COLUMN_ATTACHMENT = "attachment";
	public static final String COLUMN_DBDATELINE = "dbdateline";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_NOTICEAUTHORMSG = "noticeauthormsg";
	public static final String COLUMN_NOTICEAUTHOR = "noticeauthor";
	public static final String COLUMN_NOTICETRIMSTR = "noticetrimstr";
	public static final String COLUMN_REPLYAUTHOR = "replyauthor";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_SUMMARY = "summary";
	public static final String COLUMN_INPUTTIME = "inputtime";
	public static final String COLUMN_UPDATETIME = "updatetime";
	public static final String COLUMN_CATNAME = "catname";
	public static final String COLUMN_PICS = "pics";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_VIDEOID = "videoid";
	public static final String COLUMN_SEARCHID = "searchid";
	public static final String COLUMN_TYPEID = "typeid";
	public static final String COLUMN_MODELID = "modelid";
	public static final String COLUMN_PARENTDIR = "parentdir";
	public static final String COLUMN_SETHTML = "sethtml";
	public static final String COLUMN_STYLE = "style";
	public static final String COLUMN_LETTER = "letter";
	public static final String COLUMN_KEYWORDS = "keywords";
	public static final String COLUMN_HITS = "hits";
	public static final String COLUMN_DOMIN = "domin";
	public static final String COLUMN_ITEMS = "items";
	public static final String COLUMN_CATDIR = "catdir";
	public static final String COLUMN_SITEID = "siteid";
	public static final String COLUMN_ISDATA = "isdata";
	public static final String COLUMN_USABLE_TYPE = "usable_type";
	public static final String COLUMN_ANDPACKAGE = "andpackage";
	public static final String COLUMN_PARENTID = "parentid";
	public static final String COLUMN_SPECIALID = "specialid";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_MODULE = "module";
	public static final String COLUMN_MODEID = "modeid";
	public static final String COLUMN_ALT = "alt";
	public static final String COLUMN_ISMENU = "ismenu";
	public static final String COLUMN_REDIRECT = "redirect";
	public static final String COLUMN_REDIRECT_TYPE = "redirect_type";
	public static final String COLUMN_COMMENTID = "commentid";
	public static final String COLUMN_USERID = "userid";
	public static final String COLUMN_CREAT_AT = "creat_at";
	public static final String COLUMN_IP = "ip";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_DIRECTION = "direction";
	public static final String COLUMN_SUPPORT = "support";
	public static final String COLUMN_REPLY = "reply";
	public static final String COLUMN_OPPOSE = "oppose";
	public static final String COLUMN_FORMAT_TIME = "format_time";
	public static final String COLUMN_CURL = "curl";
	public static final String COLUMN_ARRPARENTID = "arrparentid";
	public static final String COLUMN_ARRCHILD = "arrchildid";
	public static final String COLUMN_ISLINK = "islink";
	public static final String COLUMN_SHORTNAME = "shortname";
	public static final String COLUMN_DOMAIN_DIR = "domain_dir";
	public static final String COLUMN_REC_CHANNEL = "rec_channel";
	public static final String COLUMN_IS_TAB = "is_tab";
	public static final String COLUMN_HEADER_PIC = "header_pic";
	public static final String COLUMN_REDIRECT_BUTTON = "redirect_button";
	public static final String COLUMN_IS_AREA_MENU = "is_area_menu";
	public static final String COLUMN_IS_DOMAIN = "is_domain";
	public static final String COLUMN_PACK_ANDROID ="pack_android";
	/**
	 * The column name is time, used by the push table.
	 */
	public static final String COLUMN_PUSH_TIME = "time";
}
