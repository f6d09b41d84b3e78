/*
 * Constants shared by broadcast senders and the receivers in this package: action strings, each
 * the app prefix plus a suffix, and int codes that tell refresh kinds apart. Receivers match
 * actions with equals, so the sender and the receiver must use the same constant for a broadcast
 * to be handled.
 */
package com.selritra.daotachuanqi.receiver;

public class ActionType {

	/**
	 * Prefix joined to every ACTION_ suffix; changing it changes all action strings at once, so
	 * senders and intent filters must both be built from these constants.
	 */
	public static final String APP_NAME = "mfdaotachuanqi";
	public final static String ACTION_VIEW_REFRESH = APP_NAME + "ViewRefresh";
	public final static String ACTION_HOME_REFRESH = APP_NAME + "ActionHomeRefresh";

	public final static String ACTION_STRATEGY_REFRESH = APP_NAME + "ActionStrategyRefresh";

	/*
	 * web request failed
	 */
	public static final String ACTION_NETWORK_FAIL =
			  APP_NAME + "ActionNetworkFail" ;
	
	public final static String ACTION_POST_REFRESH = APP_NAME + "ActionPostRefresh";
	public final static String ACTION_POST_IMAGE = APP_NAME + "ActionPostImage";
	public final static String ACTION_GET_REFRESH = APP_NAME + "ActionGetRefresh";
	public final static String ACTION_POST_LOGIN = APP_NAME + "ActionPostLogin";
	public final static String ACTION_POST_REGISTER = APP_NAME + "ActionPostRegister";
	public final static String ACTION_POST_CHANGE_PASSWORD = APP_NAME + "ActionPostChangepassword";
	public final static String ACTION_POST_BBS_ITEM = APP_NAME + "ActionPostBbsitem";
	public final static String ACTION_POST_BBS_PICTRUE = APP_NAME + "ActionPostbbspictrue";
	public final static String ACTION_REPLY_BBS_PICTRUE = APP_NAME + "ActionReplybbspictrue";
	public final static String ACTION_USERINFO_UPLOAD = APP_NAME + "ActionUserinfoupload";
	public final static String ACTION_REPLY_BBS = APP_NAME + "ActionReplybbs";
	public final static String ACTION_GRID_REFRESH = APP_NAME + "ActionGridRefresh";
	/**
	 * The value comes from the suffix "ActionDownloadBackgroundStatus", not from the constant's
	 * name, so code matching this action must use the constant itself.
	 */
	public final static String ACTION_GRID_AVATAR_REFRESH = APP_NAME + "ActionDownloadBackgroundStatus";
	public final static String ACTION_CHILD_REFRESH = APP_NAME + "ActionChildrefresh";
	public final static String ACTION_GET_PICTURE_SLIDE_REFRESH = APP_NAME
			+ "ActionGetPictureSlideRefresh";
	public final static String ACTION_GET_BBSITEM_CONTENT = APP_NAME
			+ "ActionGetBbsitemContent";
	public final static String ACTION_GET_BBSLIST = APP_NAME + "ActionGetBbslist";
	public final static String ACTION_UIACTION = APP_NAME + "UIAction";
	public final static String ACTION_GET_HOME_LIST = APP_NAME
			+ "ActionGetHomeList";
	public final static String ACTION_REPLY_INDIVIDUAL_CENTER = APP_NAME
			+ "ActionIndividualCenter";
	/**
	 * The REFRESH_ codes and UI_ACTION form one set of distinct values from 0x60 to 0x70; a new
	 * code must avoid all of them to stay unambiguous, and REFRESH_GET_POST_BBS sits out of
	 * numeric order at 0x6E.
	 */
	public static final int REFRESH_STRATEGY = 0x60;
	public final static int REFRESH_HOME = 0x61;
	public final static int REFRESH_LIST = 0x62;
	public final static int REFRESH_GRID = 0x63;
	public static final int UI_ACTION = 0x64;
	public final static int REFRESH_PICTURE = 0x65;
	public final static int REFRESH_GET_POST = 0x66;
	public static final int REFRESH_GET_PICTURE_SLIDE = 0x67;
	public final static int REFRESH_GET_POST_REGISTER = 0x68;
	public final static int REFRESH_GET_POST_LOGIN = 0x69;
	public final static int REFRESH_GET_POST_CHANGE_PASSWORD = 0x6A;
	public final static int REFRESH_POST_IMAGE = 0x6B;
	public final static int REFRESH_GET_POST_BBS = 0x6E;
	public final static int REFRESH_GET_BBSLIST = 0x6C;
	public final static int REFRESH_GET_BBSITEM_CONTENT = 0x6D;
	public final static int REFRESH_CHILD = 0x6F;
	public final static int REFRESH_HELP = 0x70;
	/**
	 * A plain string without the APP_NAME prefix, unlike the action strings above.
	 */
	public final static String DOWNLOAD_AVATAR = "DownloadAvatar";
	/**
	 * Lies outside the 0x60 to 0x70 range used by the refresh codes.
	 */
	public final static int DOWNLOAD_BACKGROUND = 0x03;

}
