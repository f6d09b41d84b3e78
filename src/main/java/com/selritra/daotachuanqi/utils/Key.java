/*
 * Holds string constants naming fields and entries in key-value data such as JSON and preferences,
 * plus four int member type codes. String matching is exact and case-sensitive. Several constants
 * with different names hold the same text and so reach the same entry. Pairs such as MESSAGE and
 * MMESSAGE differ only by case and reach different ones.
 */
package com.selritra.daotachuanqi.utils;

/**
 * Every member is public static final, so other classes use them without an instance and nothing
 * here holds changing state.
 */
public class Key {
	
	/**
	 * The text uses capitals, unlike most keys here, so any lookup with a hand-typed string must
	 * match "PrefName" exactly.
	 */
	public static final String PREF_NAME = "PrefName";
	// for push
	public static final String PUSH_MESSAGE_TIME = "time";

	public static final String BBS_ID = "bbs_id";
	/**
	 * CURL and JSON_CURL both hold "curl", so code using either name reads or writes the same
	 * field.
	 */
	public static final String CURL = "curl";
	public static final String JSON_IS_DOMAIN = "is_domain";
	public static final String JSON_IS_AREA_MENU = "is_area_menu";
	/**
	 * Here the key text itself is "domin", unlike JSON_IS_DOMAIN and JSON_DOMAIN_DIR.
	 */
	public static final String JSON_DOMIN = "domin";
	public static final String JSON_DOMAIN_DIR = "domain_dir";
	/**
	 * JSON_SESSION_ID and SESSION_ID hold the same text, so either reaches one entry.
	 */
	public static final String JSON_SESSION_ID = "session_id";
	public static final String POST_PARAM = "post_param";

	/** 站点信息 */
	public static final String JSON_SITEID = "siteid";
	/**站点名称*/
	public static final String JSON_NAME = "name";
	public static final String JSON_KEYWORDS = "keywords";
	/**
	 * Holds "description", the same text as JSON_DESCRIPTION and DESCRIPTION, so all three read
	 * one field.
	 */
	public static final String JSON_DESCRAPTION = "description";
	public static final String JSON_SETHTML = "sethtml";
	public static final String JSON_LETTER = "letter";
	
	/** 子站信息 */
	public static final String JSON_ARRCHILD = "arrchildid";
	/**
	 * JSON_ID and ID both hold "id"; likewise JSON_CATNAME, CATNAME and CONTNAME all hold
	 * "catname".
	 */
	public static final String JSON_ID = "id";
	public static final String JSON_CURL = "curl";
	public static final String JSON_CATNAME = "catname";
	public static final String JSON_CATDIR = "catdir";
	public static final String JSON_CHILD = "child";
	public static final String JSON_MODULE = "module";
	
	
	/**跳转信息*/
	public static final String JSON_BUTTON_TYPE = "button_type";
	/**
	 * JSON_BUTTON_TYPE and JSON_BUTTON_VALUE hold the same text as BUTTON_TYPE and BUTTON_VALUE
	 * declared further down.
	 */
	public static final String JSON_BUTTON_VALUE = "button_value";
	/**内容块*/
	public static final String JSON_BUTTON_NAME = "name";
	public static final String JSON_DISPLAY_TYPE = "display_type";
	public static final String JSON_IMAGE = "image";
	public static final String JSON_USABLE_TYPE = "usable_type";
	public static final String JSON_CONT_TYPE = "cont_type";
	public static final String JSON_CONT_STYLE = "cont_style";
	/**
	 * CONT_TYPE, JSON_CONT_TYPE and JSON_CONTYPE all hold "cont_type", and the matching STYLE
	 * constants all hold "cont_style"; the numbered CONT_TYPE0 to CONT_TYPE3 further down are
	 * separate keys.
	 */
	public static final String CONT_TYPE = "cont_type";
	public static final String CONT_STYLE = "cont_style";
	public static final String USER_GENDER = "user_gender";
	
	public static final String JSON_REDIRECT = "redirect";
	public static final String JSON_REDIRECT_TYPE = "redirect_type";
	/**
	 * IMGHASH holds the same text.
	 */
	public static final String JSON_IMGHASH = "imghash";
	public static final String JSON_REDIRECT_BUTTON = "redirect_button";
	
	
	/**纯文本的情况*/
	public static final String JSON_STYLE = "style";
	public static final String JSON_AID = "aid";
	public static final String JSON_CATID = "catid";
	public static final String JSON_MODEID = "modeid";
	public static final String JSON_TYPEID = "typeid";
	public static final String JSON_SUBJECT = "subject";
	public static final String JSON_ATTACHMENT = "attachment";
	public static final String JSON_LISTORDER = "listorder";
	public static final String JSON_HITS = "hits";
	/**
	 * The text is "creat_at", so the field it reads must carry exactly that spelling; a field
	 * named "create_at" would not be found.
	 */
	public static final String JSON_CREAT_AT = "creat_at";
	public static final String JSON_UCID = "ucid";
	public static final String JSON_AUTHOR = "author";
	public static final String JSON_AUTHORID = "authorid";
	public static final String JSON_DESCRIPTION = "description";
	/**
	 * JSON_ANDPACKAGE and ANDPACKAGE hold the same text and so address one field.
	 */
	public static final String JSON_ANDPACKAGE = "andpackage";

	/**图集的情况*/
	public static final String JSON_URL = "url";
	public static final String JSON_ALT = "alt";

	
	public static final String ISDATA = "isdata";
	public static final String IMGHASH = "imghash";
	public static final String ID = "id";
	public static final String CATID = "catid";
	public static final String ARRCHILDID = "arrchildid";
	public static final String AUTHOR = "author";
	public static final String DESCRIPTION = "description";
	/**
	 * The BPREF keys form four groups, suffixes 0 to 3, each with a name, image, redirect and
	 * redirect type key; within one kind only the trailing digit differs, so code handling one
	 * slot must use the constants with the same digit.
	 */
	public static final String BPREFNAME0 = "bprefname0";
	public static final String BPREFIMAGE0 = "bprefimage0";
	/**
	 * Key text is "bprefrediret0" without the c, while BPREFREDIRECT_TYPE0 holds
	 * "bprefredirect_type0"; the other groups follow the same pattern.
	 */
	public static final String BPREFREDIRECT0 = "bprefrediret0";
	public static final String BPREFREDIRECT_TYPE0 = "bprefredirect_type0";
	public static final String BPREFNAME1 = "bprefname1";
	public static final String BPREFIMAGE1 = "bprefimage1";
	public static final String BPREFREDIRECT1 = "bprefrediret1";
	public static final String BPREFREDIRECT_TYPE1 = "bprefredirect_type1";
	public static final String BPREFNAME2 = "bprefname2";
	public static final String BPREFIMAGE2 = "bprefimage2";
	public static final String BPREFREDIRECT2 = "bprefrediret2";
	public static final String BPREFREDIRECT_TYPE2 = "bprefredirect_type2";
	public static final String BPREFNAME3 = "bprefname3";
	public static final String BPREFIMAGE3 = "bprefimage3";
	public static final String BPREFREDIRECT3 = "bprefrediret3";
	public static final String BPREFREDIRECT_TYPE3 = "bprefredirect_type3";
	
	
	/**
	 * The PREF keys hold names and images for suffixes 0 to 2, with PREFNAME0 and the PREF
	 * redirect keys declared further down rather than here.
	 */
	public static final String PREFIMAGE0 = "prefimage0";
	public static final String PREFNAME1 = "prefname1";
	public static final String PREFIMAGE1 = "prefimage1";
	public static final String PREFNAME2 = "prefname2";
	public static final String PREFIMAGE2 = "prefimage2";
	/**
	 * "View" starts with a capital, so it is a different key from VIEWS and JSON_VIEWS, which hold
	 * "views".
	 */
	public static final String  VIEW ="View";
	/** 
	 *网络请求 json的返回结果，下面存放着result 返回值中的请求字段
	 */
	public static final String JSON_STRING_RESULT = "JsonStringResult";
	/** 网络请求 result 中code 的值 */
	public static final String CODESTR = "codeStr";
	public static final String JSON_SQUARE = "square";
	
	
	/**
	 * Int codes rather than string keys; the four values 1 to 4 are distinct, so a comparison or
	 * switch over them tells each type apart.
	 */
	public static final int MEMBERS_TYPE_PERIPHERY = 1;
	public static final int MEMBERS_TYPE_POI_CHECKIN = 2;
	public static final int MEMBERS_TYPE_POI = 3;
	public static final int MEMBERS_TYPE_TOPIC = 4;
    

	/**
	 * JSON_CODE and CODE hold the same text, as do JSON_MSG and MSG, so either name of a pair
	 * reaches one field.
	 */
	public static final String JSON_CODE = "code";
	public static final String JSON_MSG = "msg";

	public static final String CODE = "code";
	public static final String MSG = "msg";
	public static final String JSON_DATA = "data";
	public static final String JSON_TOTAL = "total";
	public static final String JSON_NUMBER = "number";
	public static final String JSON_STATUS = "status";
	
	
	/**
	 * Like IS_FINISH further down, this text uses capitals, so lookups must match "IsFirstLogin"
	 * exactly.
	 */
	public static final String IS_FIRST_LOGIN = "IsFirstLogin";
	public static final String ANONYMOUS = "anonymous";
	public static final String ANDPACKAGE = "andpackage";

	public static final String JSON_REPLYAUTHOR = "replyauthor";
	public static final String GROUPID = "groupid";

	public static final String JSON_SUMMARY = "summary";

	public static final String JSON_YOUKUID = "youkuid";

	public static final String JSON_ALL_USE = "all_use";
	public static final String JSON_HEADER_PIC = "header_pic";
	public static final String JSON_USERID = "userid";
	public static final String JSON_ISLINK = "islink";

	public static final String CATNAME = "catname";
	public static final String NAME = "name";
	public static final String PARENTDIR = "parentdir";
	public static final String SPECIALID = "specialid";
	public static final String IS_FINISH = "IsFinish";
	
    public static final String JSON_COMMENTID = "commentid";
    /**
     * VIDEOID and JSON_VIDEOID hold the same text.
     */
    public static final String VIDEOID = "videoid";
    public static final String CONTENT = "content";
    public static final String REPPOST = "reppost";
    public static final String REPPID = "reppid";
    public static final String REPQUOTE = "repquote";
    public static final String UID = "uid";
    public static final String AUTH = "auth";
    /**
     * USERMAME, USERNAME and JSON_USERNAME all hold "username", so any of the three reads the same
     * field.
     */
    public static final String USERMAME = "username";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String EMAIL = "email";
    public static final String USESIG = "usesig";
    
    /**
     * "Filedata" starts with a capital, as does "Videotype" below, so the receiving side must use
     * the same case.
     */
    public static final String FILEDATA = "Filedata";
    public static final String HASH = "hash";

    public static final String FIRST = "first";
    public static final String VIDEOTYPE = "Videotype";

    public final static String AUTHORID = "authorid";
    public final static String TITLE = "title";
    public final static String TYPE = "type";

    /**
     * A different key from TARGET_HTTP_FAIL_SUC, whose text carries a target_ prefix.
     */
    public final static String HTTP_FAIL_SUC = "http_fail_suc";
	public static final String URL = "url";

	public static final String SHORTNAME = "shortname";

	public static final String WEIBO_STATE = "weibo_state";
	public static final String QQ_STATE = "qq_state";

    public static final String JSON_PACK_IOS = "pack_ios";
    public static final String JSON_PACK_ANDROID = "pack_android";

    public static final String JSON_COOKIEPRE = "cookiepre";
    public static final String JSON_SALTKEY = "saltkey";
    public static final String JSON_UPDATE_COUNT = "update_count";
    
    public static final String BUTTON_TYPE = "button_type";
    public static final String BUTTON_VALUE = "button_value";
    
    /**
     * Most TARGET_ keys carry a target_ prefix in their text. TARGET_TIME, TARGET_REPLIES,
     * TARGET_TITLE and TARGET_TID instead hold the plain "time", "replies", "title" and "tid", the
     * same text as PUSH_MESSAGE_TIME, REPLIES, TITLE and TID, so within one map they address the
     * same entries.
     */
    public static final String TARGET_URL = "target_url";
    public static final String TARGET_CATID = "target_catid";
    public static final String TARGET_CONT_TYPE = "target_cont_type";
    public static final String TARGET_CONT_STYLE = "target_cont_style";
    public static final String TARGET_HTTP_FAIL_SUC = "target_http_fail_suc";
    public static final String TARGET_PAGE = "target_page";
    public static final String TARGET_TIME = "time";
    public static final String TARGET_CATNAME = "target_catname";
    public static final String TARGET_ID = "target_id";
    public static final String TARGET_REPLIES = "replies";
    public static final String TARGET_TITLE= "title";
    public static final String TARGET_TID = "tid";

    /**
     * "ContentSize" uses capitals, as do the two SMS keys below, so matching lookups must keep
     * that case.
     */
    public static final  String CONTENT_SIZE = "ContentSize";
    public static final  String VIEWS = "views";
    
    
    public static final String SMS_PROGRESS = "SmsProgress";
    public static final String SMS_BODY = "SmsBody";
    public static final String MESSAGEVAL = "messageval";
    public static final String MESSAGE = "message";
    public static final String MESSAGESTR = "messagestr";
    public static final String NOTICEAUTHORMSG = "noticeauthormsg";
    public static final String NOTICETRIMSTR = "noticetrimstr";
    public static final String NOTICEAUTHOR = "noticeauthor";
    public static final String POSTTIME = "posttime";
    public static final String PORTRAIT = "portrait";
    public static final String JSON_VIDEOID = "videoid";
    public static final String SEARCHID = "searchid";
    public static final String PARENTID = "parentid";
    public static final String JSON_PARENTID = "parentid";
    public static final String UPDATETIME = "updatetime";
    public static final String MODELID = "modelid";
    public static final String IMAGE = "image";
    public static final String ISVISIBLE = "isvisible";
    public static final String LISTORDER = "listorder";
    public static final String KEYWORDS = "keywords";
    public static final String NUMBER = "number";
    public static final String JSON_ISDATA = "isdata";
    /**
     * The numbered CONT_TYPE and CONT_STYLE keys run from 0 to 3, and PREFREDIRECT and
     * PREFREDIRECT_TYPE from 0 to 2; the digit is part of the text, so a slot's keys must all use
     * the same digit.
     */
    public static final String CONT_TYPE0 = "cont_type0";
    public static final String CONT_STYLE0 = "cont_style0";
    public static final String PREFREDIRECT_TYPE0 = "prefredirect_type0";
    /**
     * The text is "prefrediret0", spelled like the BPREF redirect keys, while PREFREDIRECT_TYPE0
     * holds "prefredirect_type0".
     */
    public static final String PREFREDIRECT0 = "prefrediret0";
    public static final String PREFNAME0 = "prefname0";
    public static final String CONT_TYPE1 = "cont_type1";
    public static final String CONT_STYLE1 = "cont_style1";
    public static final String PREFREDIRECT_TYPE1 = "prefredirect_type1";
    public static final String PREFREDIRECT1 = "prefrediret1";
    public static final String CONT_TYPE2 = "cont_type2";
    public static final String CONT_STYLE2 = "cont_style2";
    public static final String PREFREDIRECT_TYPE2 = "prefredirect_type2";
    public static final String PREFREDIRECT2 = "prefrediret2";
    public static final String CONT_TYPE3 = "cont_type3";
    public static final String CONT_STYLE3 = "cont_style3";
    public static final String THUMB = "thumb";
    public static final String MEMBERSTATUS = "memberstatus";
    public static final String REPLIES = "replies";
    public static final String JSON_VIEWS = "views";
    public static final String DBDATELINE = "dbdateline";
    public static final String DBLASTPOST = "dblastpost";
    public static final String THUMBPATH = "thumbpath";
    public static final String SALTKEY = "saltkey";
    public static final String FORMHASH = "formhash";
    public static final String CPASSWORD = "cpassword";
    public static final String OPASSWORD = "opassword";
    public static final String NPASSWORD = "npassword";
    public static final String NSPASSWORD = "nspassword";
    public static final String JSON_UID = "uid";
    public static final String JSON_USERNAME = "username";
    public static final String JSON_MESSAGE = "message";
    public static final String JSON_MEMBERSTATUS = "memberstatus";
    public static final String COOKIEPRE = "cookiepre";

    /**
     * MMESSAGE and JSON_MMESSAGE hold "Message", while MESSAGE and JSON_MESSAGE hold "message";
     * lookup is case-sensitive, so these are two different keys.
     */
    public static final String MMESSAGE = "Message";
    public static final String JSON_ADDRESS = "address";
    public static final String SESSION_ID = "session_id";

    public static final String JSON_PID = "pid";

    public static final String JSON_LASTPOSTER = "lastposter";
    public static final String JSON_SPECIALID = "specialid";
    public static final String JSON_REPLIES = "replies";
    public static final String JSON_UPDATETIME = "updatetime";
    public static final String STATUS = "status";

    public static final String JSON_SIGN = "sign";
    public static final String JSON_MESSAGESTR = "messagestr";
    public static final String JSON_MESSAGEVAL = "messageval";

    public static final String JSON_TYPE = "type";
    public static final String JSON_IS_TAB = "is_tab";

    public static final String JSON_ISMENU = "ismenu";

    public static final String SUMMARY = "summary";
    public static final String JSON_THUMB = "thumb";
    public static final String JSON_PICS = "pics";

    public static final String JSON_CONTENT = "content";
    public static final String PID = "pid";
    public static final String JSON_FORMAT_TIME = "format_time";
    public static final String USERID = "userid";

    public static final String JSON_DIRECTION = "direction";
    public static final String JSON_TITLE = "title";
    public static final String SIGN = "sign";

    public static final String STYLE = "style";

    public static final String JSON_MODELID = "modelid";
    public static final String AID = "aid";
    public static final String TYPEID = "typeid";

    public static final String JSON_CONTYPE = "cont_type";
    public static final String JSON_CONSTYLE = "cont_style";

    public static final String REPLYAUTHOR = "replyauthor";
    public static final String JSON_NOTICEAUTHORMSG = "noticeauthormsg";
    public static final String JSON_NOTICETRIMSTR = "noticetrimstr";
    public static final String JSON_NOTICEAUTHOR = "noticeauthor";

    public static final String JSON_FIRST = "first";

    public static final String JSON_HEAD_PIC= "head_pic";
    public static final String JSON_WEIBO_STATE = "weibo_state";
    public static final String JSON_QQ_STATE = "qq_state";

    /**
     * "ActionType" uses capitals, unlike the lowercase keys that follow.
     */
    public static final String ACTION_TYPE = "ActionType";
    public static final String ADDRESS = "address";
    public static final String ADMINID = "adminid";
    public static final String ATTACHMENT = "attachment";
    public static final String CHILD = "child";
    /**
     * CHILD0 to CHILD3 differ from CHILD only by the trailing digit, which is part of the key
     * text.
     */
    public static final String CHILD0 = "child0";
    public static final String CHILD1 = "child1";
    public static final String CHILD2 = "child2";
    public static final String CHILD3 = "child3";
    public static final String COUNT = "count";
    public static final String DATELINE = "dateline";
    public static final String DOWNLOAD = "download";
    public static final String File_SRC = "file_src";
    public static final String GAME_NAME = "game_name";
    public static final String GAME_URL = "game_url";
    public static final String IMAGE_DATA = "image_data";
    public static final String INPUTTIME = "inputtime";
    public static final String ISLINK = "islink";
    public static final String LASTPOST = "lastpost";
    public static final String LASTPOSTER = "lastposter";
    /**
     * "Page" starts with a capital and differs from TARGET_PAGE, which holds "target_page".
     */
    public static final String PAGE = "Page";
    public static final String PIC_ID = "pic_id";
    /**
     * Portrait holds "Portrait" and PORTRAIT holds "portrait"; they differ only by case and so
     * address different entries.
     */
    public static final String Portrait = "Portrait";
    public static final String READPERM = "readperm";
    public static final String RID = "rid";
    public static final String SEX = "sex";
    public static final String SUBJECT = "subject";
    public static final String TID = "tid";
    public static final String UCID = "ucid";
    public static final String UPDATE_COUNT = "update_count";
    public static final String YOUKUID = "youkuid";

    /**
     * Many JSON_ constants in this block hold the same text as a plain constant above, for example
     * JSON_ADMINID and ADMINID or JSON_TID and TID, so either name reaches the same field.
     */
    public static final String JSON_ADMINID = "adminid";
    public static final String JSON_ANONYMOUS = "anonymous";
    public static final String JSON_ANTI = "anti";
    public static final String JSON_ARRPARENTID = "arrparentid";
    public static final String JSON_AUTH = "auth";
    public static final String JSON_DATELINE = "dateline";
    public static final String JSON_DBDATELINE = "dbdateline";
    public static final String JSON_DBLASTPOST = "dblastpost";
    public static final String JSON_DOWNLOAD = "download";
    public static final String JSON_EMAIL = "email";
    public static final String JSON_FORMHASH = "formhash";
    public static final String JSON_GROUPID = "groupid";
    public static final String JSON_INPUTTIME = "inputtime";
    public static final String JSON_IP = "ip";
    public static final String JSON_ITEMS = "items";
    public static final String JSON_LASTPOST = "lastpost";
    public static final String JSON_LASTUPDATE = "lastupdate";
    public static final String JSON_MMESSAGE = "Message";
    public static final String JSON_NEUTRAL = "neutral";
    public static final String JSON_OPPOSE = "oppose";
    public static final String JSON_PORTRAIT = "portrait";
    public static final String JSON_READPERM = "readperm";
    public static final String JSON_REC_CHANNEL = "rec_channel";
    public static final String JSON_REPLY = "reply";
    public static final String JSON_RID = "rid";
    public static final String JSON_SEARCHID = "searchid";
    public static final String JSON_SETTING = "setting";
    public static final String JSON_SEX = "sex";
    public static final String JSON_SUPPORT = "support";
    public static final String JSON_TABLEID = "tableid";
    public static final String JSON_TID = "tid";

	public static final String CALLED_FROM_ABOUT = "CalledFromAbout";
	/**
	 * Holds "catname", the same text as CATNAME, not a separate "contname" key.
	 */
	public static final String CONTNAME = "catname";
	
}
