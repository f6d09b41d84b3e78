/*
 * Turns UI broadcasts into network requests for the service. When the delivered context is the
 * SelritraService and the action string matches, it reads the integer ActionType extra and copies
 * the extras that type needs into fields and a ContentValues. It also stores the same type number
 * under the ActionType key, then passes that bundle, the service and the context to a new
 * UploadConn that it starts. Each broadcast builds its own UploadConn, and the receiver keeps no
 * result. Any exception raised on the way is caught and logged instead of leaving onReceive.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.net.UploadConn;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.table.AbstractTable;
import com.selritra.daotachuanqi.utils.StringUtil;

public class UIActionReceiver extends ActionReceiver {

	private static final String TAG = "UIActionReceiver";

	/**
	 * Used both to read the request type from the intent and as the ContentValues key, so
	 * UploadConn receives the same number the UI sent.
	 */
	public static final String ACTION_TYPE = "ActionType";
	
	/**
	 * Request type numbers shared with the senders of the broadcast. Login, logout, sign-in, home
	 * and position have no case in onReceive, so they reach the default branch and are only
	 * logged.
	 */
	public static final int TYPE_LOGIN = 0;
	public static final int TYPE_LOGOUT = 1;
	public static final int TYPE_SIGN_IN= 2;//login success sign in local database.
	public static final int TYPE_DOWNLOAD_AVATAR = 3;// download avatar picture of one specific file
	public static final int TYPE_POST_REGISTER = 4;//register
	public static final int TYPE_POST_LOGIN = 5;// log in
	public static final int TYPE_POST_CHANGE_PASSWORD = 6;// change password
	public static final int TYPE_USERINFO_UPLOAD = 7;//userInfo upload
	public static final int TYPE_POST_IMAGE = 8;//get avatar picpath to upload
	public static final int TYPE_GET_BBSLIST = 9;
	public static final int TYPE_POST_BIND_WEIBO = 10;
	public static final int TYPE_POST_BIND_QQ = 11;
	public static final int TYPE_GET_HOME = 12; //"获取首页"
	public static final int TYPE_DOWNLOAD_CATEGORY = 13;//get category from the network
	public static final int TYPE_DOWNLOAD_WEB = 14;	// download	
	public static final int TYPE_DOWNLOAD_POSITION = 15;
	public static final int TYPE_POST_COMMENT = 16; //发送评论
	public static final int TYPE_GET_COMMENT = 17; //获取评论
	public static final int TYPE_GET_PICTURE_SLIDE = 18;//图片轮播
	public static final int TYPE_GET_BBSITEM_CONTENT= 20; // get BBSITEM_CONTENT
	public static final int TYPE_POST_BBS_ITEM = 21; //发帖
	public static final int TYPE_REPLY_BBS = 22; //回复帖子
	public static final int TYPE_POST_BBS_PICTURE = 23;//发帖子图片
	public static final int TYPE_REPLY_BBS_PICTURE = 24;//回复帖子图片
	public static final int TYPE_DOWNLOAD_CHILD = 25;//获取二级菜单
	public static final int TYPE_INDIVIDUAL_CENTER = 26;//个人中心
	
	/**
	 * Numbered apart from the other types but handled like them: it sends a bare request that
	 * carries only the type.
	 */
	public static final int TYPE_DOWNLOAD_STRATEGY=200;

	/**
	 * Each call resets mService and mContext from the delivered context, so one registered
	 * instance can serve many broadcasts. The switch only builds and starts a request; it reads
	 * nothing back.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// If the context is not the service, this throws ClassCastException, which the outer
			// catch logs, so nothing is sent.
			mService = (SelritraService) context;// this receiver is registered by the service
			mContext = context;
			// If a broadcast has no action, equals throws on null, and that also ends in the catch
			// below.
			String action = intent.getAction();
			MyLog.d(TAG, "UIAction=" + action);
			if (action.equals("mfdaotachuanqiUIAction")) {
				// If the extra is missing, the value is -1, which has no case, so the request is
				// only logged.
				int actionType = intent.getIntExtra(ACTION_TYPE, -1);
				switch (actionType) {
				case TYPE_USERINFO_UPLOAD:
					uid = intent.getStringExtra("uid");
					mSex = intent.getStringExtra("sex");
					mSign = intent.getStringExtra("sign");
					mArea = intent.getStringExtra("address");
					// Profile update: uid plus sex, sign and address. The address extra is kept in
					// mArea and sent back under the address key.
					ContentValues res_change_info = new ContentValues();
					res_change_info.put("uid", uid);
					res_change_info.put("sign", mSign);
					res_change_info.put("sex", mSex);
					res_change_info.put("address", mArea);
					res_change_info.put(ACTION_TYPE, actionType);
					UploadConn uploadConn_info = new UploadConn(mService, res_change_info, mContext);
					uploadConn_info.start();
					MyLog.d(TAG, "TYPE_GET_UPDATEINFO---");
					break;
					
				case TYPE_POST_CHANGE_PASSWORD:
					uid = intent.getStringExtra("uid");
					opassword = intent.getStringExtra("opassword");
					npassword = intent.getStringExtra("npassword");
					nspassword = intent.getStringExtra("nspassword");
					MyLog.d(TAG, "change password uid=" + uid);
					// Sends the old password and both new entries as given; this code does not
					// compare the two new ones.
					ContentValues res_change_pw = new ContentValues();
					res_change_pw.put("uid", uid);
					res_change_pw.put("opassword", opassword);
					res_change_pw.put("npassword", npassword);
					res_change_pw.put("nspassword", nspassword);
					res_change_pw.put(ACTION_TYPE, actionType);
					UploadConn uploadConn_pw = new UploadConn(mService, res_change_pw, mContext);
					uploadConn_pw.start();
					MyLog.d(TAG, "TYPE_GET_CHANGE_PASSWORD---");
					break;
				case TYPE_POST_REGISTER:
					mUserName = intent.getStringExtra("username");
					mPassword = intent.getStringExtra("password");
					cPassword = intent.getStringExtra("cpassword");
					mEmail = intent.getStringExtra("email");
					ContentValues res_register = new ContentValues();
					res_register.put("username", mUserName);
					res_register.put("password", mPassword);
					res_register.put("cpassword", cPassword);
					res_register.put("email", mEmail);
					res_register.put(ACTION_TYPE, actionType);
					
					MyLog.d(TAG, "username=" + mUserName + " email="+ mEmail);
					UploadConn uploadConn_register = new UploadConn(mService, res_register, mContext);
					uploadConn_register.start();
					MyLog.d(TAG, "TYPE_POST_REGISTER---");
					break;
				// The braces give res and uploadConn their own scope so TYPE_GET_BBSLIST below can
				// declare the same names; without them the second declaration would not compile.
				case TYPE_POST_LOGIN: {
					// 登录
					mUserName = intent.getStringExtra("username");
					mPassword = intent.getStringExtra("password");
					ContentValues res = new ContentValues();
					res.put("username", mUserName);
					res.put("password", mPassword);
					res.put(ACTION_TYPE, actionType);
					MyLog.d(TAG, "username=" + mUserName);
					UploadConn uploadConn = new UploadConn(mService, res,
							mContext);
					uploadConn.start();
					MyLog.d(TAG, "TYPE_GET_REGISTER---");
				}
					break;
				case TYPE_POST_IMAGE:
					mFileSrc = intent.getStringExtra("file_src");
					ContentValues res_file = new ContentValues();
					res_file.put("file_src", mFileSrc);
					res_file.put(ACTION_TYPE, actionType);
					UploadConn uploadConn_file = new UploadConn(mService,
							res_file, mContext);
					uploadConn_file.start();
					MyLog.d(TAG, "TYPE_POST_IMAGE---");
					break;
				// The forum list request carries no parameter beyond the type.
				case TYPE_GET_BBSLIST: {
					ContentValues res = new ContentValues();
					res.put(ACTION_TYPE, actionType);
					UploadConn uploadConn = new UploadConn(mService, res, mContext);
					uploadConn.start();
				}
					break;
				// Weibo and QQ binding send the same two values, uid and the type, so only the
				// type number tells UploadConn which account to bind.
				case TYPE_POST_BIND_WEIBO:
					uid = intent.getStringExtra("uid");
					ContentValues res_bind_weibo = new ContentValues();
					res_bind_weibo.put(ACTION_TYPE, actionType);
					res_bind_weibo.put("uid", uid);
					UploadConn uploadConn_bind_weibo = new UploadConn(mService, res_bind_weibo, mContext);
					uploadConn_bind_weibo.start();
					break;
					
				case TYPE_POST_BIND_QQ:
					uid = intent.getStringExtra("uid");
					ContentValues res_bind_qq = new ContentValues();
					res_bind_qq.put(ACTION_TYPE, actionType);
					res_bind_qq.put("uid", uid);
					UploadConn uploadConn_bind_qq = new UploadConn(mService, res_bind_qq, mContext);
					uploadConn_bind_qq.start();
					break;
					
				case TYPE_DOWNLOAD_AVATAR: // nothing to do here
					break;
				// Strategy and category requests write the constant rather than actionType; the
				// two are equal because the case matched.
				case TYPE_DOWNLOAD_STRATEGY:// take strategy from the network
					MyLog.d(TAG, "Get all strategy");
					ContentValues res_strategy = new ContentValues();
					res_strategy.put(ACTION_TYPE, TYPE_DOWNLOAD_STRATEGY);
					MyLog.d(TAG, "res = " + res_strategy);
					UploadConn uploadConn_strategy = new UploadConn(mService, res_strategy, mContext);
					uploadConn_strategy.start();
					break;
					
				case TYPE_DOWNLOAD_CATEGORY:// get category from the network
					MyLog.d(TAG, "Get all categoty");
					ContentValues res_category = new ContentValues();
					res_category.put(ACTION_TYPE, TYPE_DOWNLOAD_CATEGORY);
					MyLog.d(TAG, "res = " + res_category);
					UploadConn uploadConn_category = new UploadConn(mService, res_category, mContext);
					uploadConn_category.start();
					break;
				case TYPE_DOWNLOAD_WEB:
					MyLog.d(TAG, "Get all web");
					// If cont_style is absent it defaults to 0, so the request always carries a
					// style value.
					catid = intent.getStringExtra("catid");
					style = intent.getIntExtra("cont_style", 0);
					ContentValues res_web = new ContentValues();
					res_web.put(ACTION_TYPE, TYPE_DOWNLOAD_WEB);
					res_web.put("catid", catid);
					res_web.put("cont_style", style);
					MyLog.d(TAG, "res = " + res_web);
					UploadConn uploadConn_web = new UploadConn(mService,
							res_web, mContext);
					uploadConn_web.start();
					break;
					
				// Same shape as the web request, but it sends cont_type (default 0) in place of
				// cont_style.
				case TYPE_DOWNLOAD_CHILD:
					MyLog.d(TAG, "Get all web");
					catid = intent.getStringExtra("catid");
					type = intent.getIntExtra("cont_type", 0);
					ContentValues res_child = new ContentValues();
					res_child.put(ACTION_TYPE, TYPE_DOWNLOAD_CHILD);
					res_child.put("catid", catid);
					res_child.put("cont_type", type);
					MyLog.d(TAG, "res = " + res_child);
					UploadConn uploadConn_child = new UploadConn(mService,
							res_child, mContext);
					uploadConn_child.start();
					break;
								
				case TYPE_INDIVIDUAL_CENTER://get individual center information
					ContentValues res_indi_center = new ContentValues();
					res_indi_center.put(ACTION_TYPE, TYPE_INDIVIDUAL_CENTER);
					UploadConn uploadConn_indi_center = new UploadConn(mService,res_indi_center, mContext);
					uploadConn_indi_center.start();
					break;
				case TYPE_GET_COMMENT://get commetn information
					// Comments are fetched by catid alone; posting a comment below adds the
					// content text to the same key.
					catid = intent.getStringExtra("catid");
					ContentValues res_comment = new ContentValues();
					res_comment.put("catid", catid);
					res_comment.put(ACTION_TYPE, actionType);
					UploadConn uploadConn_comment = new UploadConn(mService,res_comment, mContext);
					uploadConn_comment.start();
					MyLog.d(TAG, "TYPE_GET_COMMENT---");
					break;
				case TYPE_POST_COMMENT:// post commetn
					catid = intent.getStringExtra("catid");
					content = intent.getStringExtra("content");
					ContentValues res_post_comment = new ContentValues();
					res_post_comment.put("catid", catid);
					res_post_comment.put("content", content);
					res_post_comment.put(ACTION_TYPE, actionType);
					UploadConn uploadConn_post_comment = new UploadConn(mService,res_post_comment, mContext);
					uploadConn_post_comment.start();
					MyLog.d(TAG, "TYPE_POST_COMMENT---");
					break;
				case TYPE_GET_PICTURE_SLIDE://get picture with slide
					// The slide request sends both id and catid. If the sender left either out,
					// getStringExtra gives null and ContentValues keeps a null entry under that
					// key.
					id = intent.getStringExtra("id");
					catid = intent.getStringExtra("catid");
					ContentValues res_get_picture_slide = new ContentValues();
					res_get_picture_slide.put(ACTION_TYPE, actionType);
					res_get_picture_slide.put("id", id);
					res_get_picture_slide.put("catid", catid);
					UploadConn uploadConn_get_picture_slide = new UploadConn(mService, res_get_picture_slide, mContext);
					uploadConn_get_picture_slide.start();
					MyLog.d(TAG, "TYPE_GET_PICTURE_SLIDE");
					break;
				case TYPE_GET_BBSITEM_CONTENT://get bbs item content
					// tid is a local of the whole switch block, so it stays in scope for
					// TYPE_REPLY_BBS below, which assigns it before use. Wrapping this case in
					// braces would leave that case without a declaration.
					String tid = intent.getStringExtra("tid");
					ContentValues res_get_bbsitem_content = new ContentValues();
					res_get_bbsitem_content.put(ACTION_TYPE, actionType);
					res_get_bbsitem_content.put("tid", tid);
					UploadConn uploadConn_bbsitem = new UploadConn(mService, res_get_bbsitem_content, mContext);
					uploadConn_bbsitem.start();
					break;
				case TYPE_POST_BBS_ITEM://post bbsItem
					// Posting a thread sends subject, summary and posttime taken straight from the
					// intent.
					mSubject = intent.getStringExtra("subject");
					mSummary = intent.getStringExtra("summary");
					mPosttime = intent.getStringExtra("posttime");
					ContentValues res_post_bbs = new ContentValues();
					res_post_bbs.put(ACTION_TYPE, actionType);
					res_post_bbs.put("subject", mSubject);
					res_post_bbs.put("summary", mSummary);
					res_post_bbs.put("posttime", mPosttime);
					UploadConn uploadConn_post_bbs = new UploadConn(mService, res_post_bbs, mContext);
					uploadConn_post_bbs.start();
					break;
				case TYPE_REPLY_BBS:
					// A reply reads the message extra into mSummary and sends it under the message
					// key. rid defaults to -1 when absent, and the three notice values are passed
					// through unchanged.
					mSummary = intent.getStringExtra("message");
					mPosttime = intent.getStringExtra("posttime");
					tid = intent.getStringExtra("tid");
					pid = intent.getStringExtra("pid");
					rid = intent.getIntExtra("rid", -1);
					mNoticeauthormsg = intent.getStringExtra("noticeauthormsg");
					mNoticeauthor = intent.getStringExtra("noticeauthor");
					mNoticetrimstr = intent.getStringExtra("noticetrimstr");
					ContentValues res_reply_bbs = new ContentValues();
					res_reply_bbs.put(ACTION_TYPE, actionType);
					res_reply_bbs.put("message", mSummary);// post
					res_reply_bbs.put("posttime", mPosttime);
					res_reply_bbs.put("pid", pid);
					res_reply_bbs.put("rid", rid);
					res_reply_bbs.put("tid", tid);
					res_reply_bbs.put("noticeauthormsg", mNoticeauthormsg);
					res_reply_bbs.put("noticeauthor", mNoticeauthor);
					res_reply_bbs.put("noticetrimstr", mNoticetrimstr);
					UploadConn uploadConn_reply_bbs = new UploadConn(mService, res_reply_bbs, mContext);
					uploadConn_reply_bbs.start();
					break;
				case TYPE_POST_BBS_PICTURE://post bbs picture
					// Picture uploads for a new thread and for a reply send the same single
					// file_src value; only the type number tells them apart.
					mFileSrc = intent.getStringExtra("file_src");
					ContentValues res_bbs_file = new ContentValues();
					res_bbs_file.put("file_src", mFileSrc);
					res_bbs_file.put(ACTION_TYPE, actionType);
					UploadConn uploadConn_bbs_file = new UploadConn(mService, res_bbs_file, mContext);
					uploadConn_bbs_file.start();
					MyLog.d(TAG, "TYPE_POST_BBS_PICTRUE---");
					break;
				case TYPE_REPLY_BBS_PICTURE://回复图片
					mFileSrc = intent.getStringExtra("file_src");
					ContentValues res_reply_file = new ContentValues();
					res_reply_file.put("file_src", mFileSrc);
					res_reply_file.put(ACTION_TYPE, actionType);
					UploadConn uploadConn_reply_file = new UploadConn(mService, res_reply_file, mContext);
					uploadConn_reply_file.start();
					MyLog.d(TAG, "TYPE_POST_BBS_PICTRUE---");
					break;
					
				// Unknown types and a missing type end here, and no request is sent.
				default: {
					MyLog.e(TAG, "UIActionReceiver - unsolved UIAction Type "
							+ actionType);
				}
					break;
				}
			}
		}catch(Throwable t){
			// Throwable is caught, so a bad cast, a null action or a failure while creating or
			// starting UploadConn is logged instead of escaping the receiver.
			MyLog.e(TAG, "onReceive", t);
		}
	}

	private void downloadAvatar(Intent intent) {
		AbstractTable table = mService.getAllTables().strategyTable;
		String id = intent.getStringExtra("id");
		String url = "";
		Cursor cur = table.query( new String[]{ "thumb"}, null, null, null);
		if (cur.moveToFirst()) {
			url = StringUtil.parseNull(cur.getString(0));
		} else {
			if (url.length() <= 1) {
				cur.close();
				return;
			}

			ContentValues cv = new ContentValues();
			table.update(cv,null,null);
			
			MyLog.d(TAG, "Notify to download avatar id " + id + " " + url);
			ContentValues res = new ContentValues();
			res.put(ACTION_TYPE, "DownloadAvatar");
			res.put("thumb", url);
			UploadConn uploadConn = new UploadConn(mService, res, mContext);
			uploadConn.start();
		}

		cur.close();
	}
	
	/**
	 * Scratch values for the current broadcast. Each case assigns every field it sends before
	 * using it, so nothing left from an earlier broadcast reaches a request.
	 */
	private String catid;
	private int page;
	private int style;
	//put the data from the ui
	private String mUserName;
	private String mPassword;
	private String mEmail;
	private String mSubject;
	private String mSummary;
	private String mPosttime;
	private String mNoticeauthormsg;
	private String mNoticeauthor;
	private String mNoticetrimstr;
	private String mFileSrc;
	private String mSex;
	private String mSign;
	private String mArea;
	private String cPassword;
	private String id;
	private String content;
	private String pid;
	private String uid;
	private String opassword;
	private String npassword;
	private String nspassword;
	private Context mContext;
	private String url;
	private int rid;
	private int type;
}
