/*
 * Runs one network request for the app, chosen by an action code in a ContentValues bundle, and
 * hands the outcome to ActionFactory.handleAction together with that code. run() opens the shared
 * preferences, copies the request fields out of the bundle into instance fields, builds the URL
 * and calls one helper. The helpers read those instance fields rather than taking arguments, so
 * run() must set them first. GET helpers read the whole body, parse the JSON and insert rows into
 * tables on SelritraService.mTabCollection or write preferences before reporting. Login stores
 * session values that later forum requests read back from preferences. Forum picture uploads leave
 * attachment data in static fields that the next thread or reply sends and then clears.
 */
package com.selritra.daotachuanqi.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.service.action.ActionFactory;
import com.selritra.daotachuanqi.utils.DateUtil;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries one request: the constructor stores the bundle and run() performs it, so
 * state such as mPrefs and actiontype only exists once run() has started. All results leave
 * through ActionFactory.handleAction with the service passed in here.
 */
public class UploadConn extends HttpConn {

	private static final String TAG = "UploadConn";
	private SelritraService mService;
	private HttpResponse response = null;
	private HttpPost httppost;
	private HttpGet httpget;
	private HttpEntity entity;
	private Context mContext;
	/**
	 * The request bundle. Its "ActionType" entry picks the branch in run(), and the other keys it
	 * must hold depend on that branch. CommentPost hands this same bundle, not a parsed reply, to
	 * the handler.
	 */
	private ContentValues mPostValue;
	/**
	 * Action code read in run(). Helpers that report from a finally block pass this field rather
	 * than a parameter, so it must be set before any of them is called.
	 */
	private int actiontype;
	private String catid;
	private String id;
	private String mUsername;
	private String mPassword;
	private String mEmail;
	private String cPassword;
	private String mFileSrc;
	private String oPassword;
	private String nPassword;
	private String nsPassword;
	private String mUid;
	private String mImageHash;
	private String mUcid;
	private String mArea;
	/**
	 * Forum id read from the "bbs_id" preference at the start of run(), defaulting to "0", and
	 * placed into every forum URL. getHomeList and getStrategyList update the preference, not this
	 * field, so a new id takes effect on the next run.
	 */
	private String bbs_id;
	private String subject;
	private String summary;
	private String posttime;
	/**
	 * Opened in run() and shared by every helper; a helper called before run() sets it would hit a
	 * null reference at its first preference access.
	 */
	private SharedPreferences mPrefs;
	private String mSex;
	private String mSign;
	private HttpUriRequest mRequest = null;
	private HttpResponse mHttpResponse = null;
	private HttpEntity mHttpEntity = null;
	private String targetUrl;
	private String pid;
	private String rid;
	private int style;
	private int type;
	private String content;
	private String mNoticeauthormsg;
	private String mNoticeauthor;
	private String mNoticetrimstr;
	/**
	 * Text returned by the upload server for each new-thread picture, concatenated in upload
	 * order. httpPostbbsitem appends it to the thread message and then empties it. Because it is
	 * static, an upload in one instance and a post in another meet through it.
	 */
	private static String ATTACHMENTS="";
	/**
	 * Reply counterpart of ATTACHMENTS, filled by replyBBSPictrue and appended to the reply
	 * message and emptied by httpReplybbs.
	 */
	private static String REPLYATTACHS="";
	/**
	 * Form field names (post_param values) from new-thread picture uploads; each one is sent as an
	 * empty-valued field with the next thread. Reads and writes of this list and of ATTACHMENTS
	 * happen while holding this list's lock, so an upload cannot add an entry between a post
	 * reading and clearing them.
	 */
	private static ArrayList<String> postList=new ArrayList<String>();
	/**
	 * Reply counterpart of postList; replyBBSPictrue and httpReplybbs lock on it while touching it
	 * and REPLYATTACHS.
	 */
	private static ArrayList<String> replyList=new ArrayList<String>();
	
	/**
	 * Rebuilt by getCommentList on each comment fetch; commentList appends each parsed comment row
	 * to it.
	 */
	private List<ContentValues> contentValues;

	/**
	 * The context is only used to compute the time_from value of the strategy request; the service
	 * supplies the preferences and receives every result.
	 */
	public UploadConn(SelritraService selritraService,
			ContentValues postValue,Context context) {
		super(selritraService);
		mService = selritraService;
		mPostValue = postValue;
		mContext = context;
	}

	@Override
	public void run() {
		MyLog.d(TAG,TAG + " - run()!");
		
		String getUrl="";
		try {
			String url = "";
			// Every helper reads or writes this preferences file, so it is opened before any
			// branch runs.
			mPrefs = mService.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
			// The default "0" applies until a home or strategy response has stored a forum id.
			bbs_id = mPrefs.getString("bbs_id","0");
			MyLog.d(TAG, "BBS_ID="+bbs_id);
			// getAsInteger returns a boxed value; a missing "ActionType" gives null, and unboxing
			// it throws, which the outer catch turns into a log line with no result sent.
			actiontype = mPostValue.getAsInteger("ActionType");
			catid  = StringUtil.parseNull(mPostValue.getAsString("catid"));
			style  = StringUtil.parseNull(mPostValue.getAsInteger("cont_style"));
			MyLog.d(TAG, "catid="+catid);
			id = mPostValue.getAsString("id");
			MyLog.d(TAG, "id="+id);
			content = mPostValue.getAsString("content");
			MyLog.d(TAG, "content="+content);
			// Each case copies what its helper needs into instance fields, builds the URL and
			// calls the helper, which reports on its own; run() itself never calls the handler.
			switch (actiontype) {

			case UIActionReceiver.TYPE_POST_REGISTER:	//注册
				url = "http://u.gamesite.example/user/register";

				mUsername = StringUtil.parseNull(mPostValue
						.getAsString("username"));
				mPassword = StringUtil.parseNull(mPostValue
						.getAsString("password"));
				cPassword = StringUtil.parseNull(mPostValue
						.getAsString("cpassword"));
				mEmail = StringUtil.parseNull(mPostValue.getAsString("email"));
				MyLog.d(TAG, "username=" + mUsername + " email=" + mEmail);
				// RegisterPost sends the four values set just above plus type=app.
				RegisterPost(url, actiontype);
				break;

			case UIActionReceiver.TYPE_POST_LOGIN:	//登录
				url = "http://u.gamesite.example/user/login";
				mUsername = StringUtil.parseNull(mPostValue
						.getAsString("username"));
				mPassword = StringUtil.parseNull(mPostValue
						.getAsString("password"));
				mEmail = StringUtil.parseNull(mPostValue.getAsString("email"));
				MyLog.d(TAG, "username=" + mUsername);
				// A successful login is what fills the preferences (uid, cookie values, imghash,
				// ucid) that the avatar and forum branches below depend on.
				LoginPost(url, actiontype);
				break;

			case UIActionReceiver.TYPE_POST_CHANGE_PASSWORD:	//修改密码
				url = "http://u.gamesite.example/api/change_password";
				mUid = StringUtil.parseNull(mPostValue.getAsString("uid"));
				oPassword = StringUtil.parseNull(mPostValue
						.getAsString("opassword"));
				nPassword = StringUtil.parseNull(mPostValue
						.getAsString("npassword"));
				nsPassword = StringUtil.parseNull(mPostValue
						.getAsString("nspassword"));
				MyLog.d(TAG, "uid=" + mUid);
				changePasswordPost(url, actiontype);
				break;

			case UIActionReceiver.TYPE_USERINFO_UPLOAD:	//修改用户信息
				
				url = "http://u.gamesite.example/api/update_userinfo";
				mUid = StringUtil.parseNull(mPostValue.getAsString("uid"));
				mArea = StringUtil.parseNull(mPostValue.getAsString("address"));
				mSex = StringUtil.parseNull(mPostValue.getAsString("sex"));
				mSign = StringUtil.parseNull(mPostValue.getAsString("sign"));
				MyLog.d(TAG, "uid=" + mUid + "area=" + mArea + "sex=" + mSex
						+ " sign=" + mSign);
				updateUserinfoPost(url, actiontype);
				break;

			case UIActionReceiver.TYPE_POST_IMAGE:	//修改头像
				url = "http://u.gamesite.example/api/upload_avatar";
				mFileSrc = StringUtil.parseNull(mPostValue
						.getAsString("file_src")); // 源图片
				MyLog.d(TAG, "mFileSrc=" + mFileSrc);
				// PostImage takes uid from preferences, not from the bundle; only the file path
				// comes from here.
				PostImage(url, actiontype);
				break;

			case UIActionReceiver.TYPE_GET_BBSLIST:	//论坛帖子链接
				
				// The page and page-size values are fixed, so only this first page of the thread
				// list is fetched.
				url = "http://bbs.gamesite.example/api/mobile/index.php?module=forumdisplay&fid=" + bbs_id
						+ "&app=1&page=1&ppp=200";
				httpGetbbs(url);
				break;

			case UIActionReceiver.TYPE_POST_BIND_WEIBO:	//微博
				String uid = StringUtil.parseNull(mPostValue
						.getAsString("uid"));
				String weiboUrl = "http://u.gamesite.example/user/weibo?type=app?uid=" + uid;
				MyLog.d(TAG, "uid=" + uid);
				break;
			case UIActionReceiver.TYPE_POST_BIND_QQ:	//QQ
				String qqUid = StringUtil.parseNull(mPostValue
						.getAsString("uid"));
				String qqUrl = "http://gc.test.gamesite.example/usercenter/user/qq?type=app?uid=" + qqUid;
				MyLog.d(TAG, "uid=" + qqUid);
				break;
			case UIActionReceiver.TYPE_DOWNLOAD_CATEGORY:	//首页基本数据接口
				url = "http://www.gamesite.example/api.php?"
						+ "op=partition&device=android"
						+ "&package_name=com.selritra.daotachuanqi";
				// HttpGetHome stores the forum id, the categories, quick links, header pictures
				// and up to four redirect buttons.
				HttpGetHome(url);
				break;
			case UIActionReceiver.TYPE_DOWNLOAD_WEB: //获取游戏攻略列表
				// Same URL as the TYPE_DOWNLOAD_CHILD branch; the two differ in the body shape
				// they parse (an object with a data array here, a bare array there) and in the
				// extra value they carry, cont_style here and cont_type there.
				url = "http://www.gamesite.example/api.php?" + "op=zhushouvtwo"
						+ "&catid=" + catid;
				HttpGetWeb(url,catid, style);
				break;
			case UIActionReceiver.TYPE_POST_COMMENT: // 发表评论
				// The comment thread id has the form content_<catid>-1; with catid "12" this gives
				// commentid=content_12-1, and the TYPE_GET_COMMENT branch builds the same id, so
				// comments posted here are the ones listed there.
				url = "http://www.gamesite.example/index.php?m=comment&c=index&a=post"
						+ "&commentid=content_" + catid+"-1" + "&format=json";
				CommentPost(url,actiontype);
				break;
			case UIActionReceiver.TYPE_GET_COMMENT: // 获得评论列表
				// Only the first page of ten comments is requested.
				getUrl = "http://www.gamesite.example/index.php?m=comment&c=index&a=ajax"
						+ "&commentid=content_" + catid+"-1" + "&page=1&num=10";
				MyLog.d(TAG, "getUrl=" + getUrl);
				CommentGet(getUrl);
				break;
			case UIActionReceiver.TYPE_GET_PICTURE_SLIDE: // 攻略详情-首页滚动
				getUrl = "http://www.gamesite.example/index.php?m=content&c=index&a=show"
						+ "&catid=" + catid
						+ "&id=" + id
						+ "&format=json";
				MyLog.d(TAG, "TYPE_GET_PICTURE_SLIDE_URL="+getUrl);
				// The article id is passed on so every stored slide row records which article it
				// came from.
				GetPictureSlide(getUrl,id);
				break;
			// The braces give this case its own scope, so its local tid does not clash with the
			// tid declared in the reply case.
			case UIActionReceiver.TYPE_GET_BBSITEM_CONTENT: { //论坛帖子详细
				String tid = StringUtil.parseNull(mPostValue.getAsString("tid"));
				url = "http://bbs.gamesite.example/api/mobile/index.php?module=viewthread&fid=" + bbs_id
						+ "&app=1&ppp=200&tid=" + tid + "&page=1";
				httpGetbbsitem(url, actiontype);
				break;
			}
			case UIActionReceiver.TYPE_POST_BBS_ITEM: //发帖子	
				// These go to instance fields because httpPostbbsitem reads them from there.
				subject = StringUtil.parseNull(mPostValue.getAsString("subject"));
				summary = StringUtil.parseNull(mPostValue.getAsString("summary"));
				posttime = StringUtil.parseNull(mPostValue.getAsString("posttime"));
				url = "http://bbs.gamesite.example/api/mobile/index.php?module=newthread&fid="+bbs_id
						+ "&topicsubmit=yes&typeid=1152";
				httpPostbbsitem(url, actiontype);
				break;
			case UIActionReceiver.TYPE_REPLY_BBS: { //回复帖子
				summary = StringUtil.parseNull(mPostValue.getAsString("message"));
				posttime = StringUtil.parseNull(mPostValue.getAsString("posttime"));
				// rid is turned into text so it can be compared with "0" here and again in
				// httpReplybbs.
				rid = String.valueOf(StringUtil.parseNull(mPostValue.getAsInteger("rid")));
				String tid = StringUtil.parseNull(mPostValue.getAsString("tid"));
				// A rid other than "0" marks a reply to a particular post, so the quote fields are
				// read; with "0" they stay unset and httpReplybbs skips them by the same test.
				if(!rid.equals("0")){ //回复帖子
					mNoticeauthormsg = StringUtil.parseNull(mPostValue.getAsString("noticeauthormsg"));
					pid = StringUtil.parseNull(mPostValue.getAsString("pid"));
					mNoticeauthor = StringUtil.parseNull(mPostValue.getAsString("noticeauthor"));
					mNoticetrimstr = StringUtil.parseNull(mPostValue.getAsString("noticetrimstr"));
				}
				
				url = "http://bbs.gamesite.example/api/mobile/index.php?module=sendreply&fid="+bbs_id
						+ "&replysubmit=1&app=1&tid=" + tid;
				MyLog.d(TAG, " pid="+pid +" tid="+tid+" rid="+rid+" summary="+summary);
				httpReplybbs(url, actiontype);
				break;
			}
			case UIActionReceiver.TYPE_POST_BBS_PICTURE:	//论坛图片
				// imghash and ucid were stored by parseLogin; before any login both default to
				// empty. They are sent both in the URL and in the multipart body.
				mImageHash = mPrefs.getString("imghash", "");
				mUcid = mPrefs.getString("ucid", "");
				MyLog.d(TAG, "hash="+mImageHash + "ucid=" + mUcid);
				url = "http://bbs.gamesite.example/api/mobile/index.php?module=forumupload&fid=" + bbs_id
						+ "&app=1" + "&hash=" + mImageHash + "&uid=" + mUcid;
				mFileSrc = StringUtil.parseNull(mPostValue
						.getAsString("file_src")); // 源图片
				MyLog.d(TAG, "mFileSrc=" + mFileSrc);
				postBBSPictrue(url, actiontype);
				break;
			case UIActionReceiver.TYPE_REPLY_BBS_PICTURE: //论坛回复图片
				// Same inputs as the thread-picture branch; only the helper differs, which decides
				// whether the upload result feeds a new thread or a reply.
				mImageHash = mPrefs.getString("imghash", "");
				mUcid = mPrefs.getString("ucid", "");
				MyLog.d(TAG, "hash="+mImageHash + "ucid=" + mUcid);
				url = "http://bbs.gamesite.example/api/mobile/index.php?module=forumupload&fid=" + bbs_id
						+ "&app=1" + "&hash=" + mImageHash + "&uid=" + mUcid;
				mFileSrc = StringUtil.parseNull(mPostValue.getAsString("file_src")); // 源图片
				MyLog.d(TAG, "mFileSrc=" + mFileSrc);
				replyBBSPictrue(url, actiontype);
				break;

			case UIActionReceiver.TYPE_DOWNLOAD_CHILD:	//获取游戏攻略列表
				url = "http://www.gamesite.example/api.php?" + "op=zhushouvtwo"
						+ "&catid=" + catid;
				// HttpGetChild forwards this value in the result bundle under "type".
				type = StringUtil.parseNull(mPostValue.getAsInteger("cont_type"));
				HttpGetChild(url,catid, type);
				break;
			case UIActionReceiver.TYPE_INDIVIDUAL_CENTER:	//个人中心帮助

				String individualCenterUrl="http://www.gamesite.example/api.php?op=zhushouvtwo&"+ "device=android&package_name=com.selritra.daotachuanqi&addi_info=1";
				httpGetIndividualCenter(individualCenterUrl);
				break;
			case UIActionReceiver.TYPE_DOWNLOAD_STRATEGY:		//获取攻略列表
				String strategyUrl="http://www.gamesite.example/api.php?op=zhushouvtwo&"
						+ "device=android&package_name=com.selritra.daotachuanqi&time_from="+DateUtil.getLastInviteTime(mContext);
				Log.e(TAG,strategyUrl);
				HttpGetStrategy(strategyUrl);
				break;
			// Unknown codes are only logged; no result is sent for them.
			default:
				MyLog.e(TAG, TAG
						+ "- run() unsolved type " + actiontype);
				break;
			}
		} catch (Throwable t) {
			// Any exception not caught inside a helper, including a missing or malformed bundle
			// entry, ends the request here with only a log entry.
			MyLog.e(TAG, "run(): ", t);

		}
		MyLog.d(TAG, TAG + " is closed");
	}
	/*****************************************
	 * 获取攻略列表
	 *****************************************/
	private void HttpGetStrategy(String url) {
		// Fetches the full strategy index and stores it. The body is joined line by line with the
		// line breaks dropped, which JSON parsing tolerates.
		HttpGet request = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		InputStream instream = null;
		ContentValues res = new ContentValues();
		try {
			mHttpResponse = httpclient.execute(request);
			mHttpEntity = mHttpResponse.getEntity();
			instream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(instream));
			String line = "";
			String jsonResult = "";
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, jsonResult);

			// Success here only means the body was read: getStrategyList catches its own parse
			// errors, so a malformed body is still reported with http_fail_suc=true.
			res.put("http_fail_suc", true);
			res.put("JsonStringResult", jsonResult);
			getStrategyList(res);
		} catch (Throwable e) {
			res.put("http_fail_suc", false);
			e.printStackTrace();
		} finally {
			// Reporting from finally means the handler hears about both outcomes; after a failure
			// res holds only http_fail_suc=false.
			ActionFactory.handleAction(res, actiontype, mService);
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		
	}
	/**
	 * Saves data.bbs_id, data.catid and data.catname to preferences, then inserts the categories
	 * (with nested children), the home buttons and the header pictures into their tables.
	 */
	private void getStrategyList(ContentValues res) {
		try {
			String jsonStr = res.getAsString("JsonStringResult");
			JSONObject job = new JSONObject(jsonStr);
			JSONObject jObj = job.getJSONObject("data");
			// This local shadows the field, so only the preference changes; the field keeps the
			// value read at the start of run().
			String bbs_id = jObj.getString("bbs_id");
			String catid = jObj.getString("catid");
			String catname = jObj.getString("catname");
			// Each key is committed on its own, so if a later step throws, the preferences already
			// written stay written.
			mPrefs.edit().putString("bbs_id", bbs_id).commit();
			mPrefs.edit().putString("catid", catid).commit();
			mPrefs.edit().putString("catname", catname).commit();
			// All three arrays are fetched before any row is inserted, so if one is missing
			// nothing from any of them is stored, though the three preferences above are already
			// saved.
			JSONArray array = jObj.getJSONArray("category"); //攻略分类列表(虚拟分类)
			JSONArray array_btn = jObj.getJSONArray("button_v2");	//首页按钮
			JSONArray array_head = jObj.getJSONArray("header_pic");	//首页轮播图数据

			MyLog.d(TAG, "header_pic=" + array_head);
			for (int i = 0; i < array.length(); i++) {
				parCategory(array.getJSONObject(i));
				// A child value of "1" means the entry carries a nested childs array, which
				// getChild walks; "0" or any other value stores only the category row.
				if (!array.getJSONObject(i).getString("child").equals("0")) {
					if (array.getJSONObject(i).getString("child").equals("1")) {
						getChild(array.getJSONObject(i)
								.getJSONArray("childs"));
					}
				} 
			}

			for (int i = 0; i < array_btn.length(); i++) {	//首页按钮数据
				parButtonV2(array_btn.getJSONObject(i)); 
			}
			// Header pictures are deleted before reinsertion so the table holds only this
			// response's pictures; categories and buttons are inserted without clearing in this
			// method.
			SelritraService.mTabCollection.headpicTable.delete(null, null);
			for (int i = 0; i < array_head.length(); i++) {	//首页轮播图数据
				parHeadPic(array_head.getJSONObject(i));
			}

		} catch (Exception e) {
			MyLog.e(TAG, TAG
					+ " - run():" + e.toString(), e);
		}
	}
	/***************************************
	 * 攻略详情-首页滚动
	 **************************************/
	private void GetPictureSlide(String getUrl,String id) {
		// Same read-and-report pattern as HttpGetStrategy, for one article's pictures; id is the
		// article id from the bundle.
		HttpGet request = new HttpGet(getUrl);
		HttpClient httpclient = new DefaultHttpClient();
		InputStream instream = null;
		ContentValues res = new ContentValues();
		try {
			mHttpResponse = httpclient.execute(request);
			mHttpEntity = mHttpResponse.getEntity();
			instream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(instream));
			String line = "";
			String jsonResult = "";
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, "GetPictureSlideJSON="+jsonResult);

			res.put("http_fail_suc", true);
			res.put("JsonStringResult", jsonResult);
			parsePictureSlide(res,id);
		} catch (Throwable e) {
			res.put("http_fail_suc", false);
			e.printStackTrace();
		} finally {
			ActionFactory.handleAction(res, actiontype, mService);
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		
	}
	/**
	 * Expects a top-level object with catid, title and a pics array. The article's catid and title
	 * are copied into every picture row. If a top-level key is missing nothing is stored, yet the
	 * caller still reports success.
	 */
	private void parsePictureSlide(ContentValues res,String id) {
		String jsonStr = res.getAsString("JsonStringResult");
		try {
			JSONObject jsobj = new JSONObject(jsonStr);
			String catid = jsobj.getString("catid");
			String title = jsobj.getString("title");
			JSONArray jsonobj = jsobj.getJSONArray("pics");
			for (int i = 0; i < jsonobj.length(); i++) {
				getPictureSlideList(jsonobj.getJSONObject(i),catid,title,id);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each picture's url and alt are stored next to the article's catid, title and id, giving one
	 * row per picture; an error in one picture skips only that row.
	 */
	private void getPictureSlideList(JSONObject jsonObj,String catid,String title,String id) {   //攻略首页滚动图片列表
		try {
			String url = StringUtil.getJsonString(jsonObj, "url"); //url
			String alt = StringUtil.getJsonString(jsonObj, "alt"); //攻略名称
			
			ContentValues cv = new ContentValues();
			cv.put("catid", catid);
			cv.put("title", title);
			cv.put("url", url);
			cv.put("alt", alt);
			cv.put("id", id);
			SelritraService.mTabCollection.pictureSlideTable.insert(cv);
			cv.clear();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the home page data; the joined body goes to getHomeList, which stores it before the
	 * finally block reports.
	 */
	private void HttpGetHome(String url) {
		
		HttpGet request = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		InputStream instream = null;
		ContentValues res = new ContentValues();
		try {
			mHttpResponse = httpclient.execute(request);
			mHttpEntity = mHttpResponse.getEntity();
			instream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(instream));
			String line = "";
			String jsonResult = "";
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, jsonResult);

			res.put("http_fail_suc", true);
			res.put("JsonStringResult", jsonResult);
			getHomeList(res);
		} catch (Throwable e) {
			res.put("http_fail_suc", false);
			e.printStackTrace();
		} finally {
			ActionFactory.handleAction(res, actiontype, mService);
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
/*************************************
 * 发表评论
 ************************************/
	public void CommentPost(String url,int type) {
		try {
			HttpPost post = new HttpPost(url);
			HttpClient httpClient = new DefaultHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("content", content));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"utf-8");
			post.setEntity(entity);
			HttpResponse response = httpClient.execute(post);
			
			String line = "";
			String jsonResult = "";
			mHttpEntity = response.getEntity();
			InputStream instream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(instream));
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, jsonResult);

			if (response.getStatusLine().getStatusCode() == 200) {
				MyLog.d(TAG,"jsonResult=" + jsonResult);
				ActionFactory.handleAction(mPostValue, type, mService);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/******************************************
	 * 获得评论列表
	 **************************************/
	private void CommentGet(String getUrl) {
		// Unlike the other GET helpers, this one reports only after a successful read and parse
		// and puts no http_fail_suc flag in the result; a network failure sends nothing to the
		// handler.
		HttpGet request = new HttpGet(getUrl);
		HttpClient httpclient = new DefaultHttpClient();
		InputStream instream = null;
		try {
			mHttpResponse = httpclient.execute(request);
			mHttpEntity = mHttpResponse.getEntity();
			instream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(instream));
			String line = "";
			String jsonResult = "";
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, jsonResult);

			ContentValues res = new ContentValues();
			res.put("JsonStringResult", jsonResult);
			// Rows are inserted into the comment table before the handler is told, so the handler
			// can already read them.
			getCommentList(res);
			ActionFactory.handleAction(res, actiontype, mService);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Expects a top-level object with a data array of comments. The list field is reset first, so
	 * it holds only this response; a missing array leaves it empty.
	 */
	private void getCommentList(ContentValues res) {
		String jsonStr = res.getAsString("JsonStringResult");
		contentValues=new ArrayList<ContentValues>();
		try {
			JSONObject jsobj = new JSONObject(jsonStr);
			JSONArray jsonobj = jsobj.getJSONArray("data");

			for (int i = 0; i < jsonobj.length(); i++) {
				commentList(jsonobj.getJSONObject(i));

			}
		} catch (Exception e) {
			MyLog.d(TAG, "getCommentList");
			e.printStackTrace();
		}
	}

	/**
	 * Copies fourteen string fields of one comment into a row, keeps the row in the in-memory list
	 * and inserts it into the comment table. An error reading a field skips only this comment.
	 */
	private void commentList(JSONObject jsonObj) {
		try {
			String commentid = StringUtil.getJsonString(jsonObj, "commentid");
			String siteid = StringUtil.getJsonString(jsonObj, "siteid");
			String id = StringUtil.getJsonString(jsonObj, "id");
			String userid = StringUtil.getJsonString(jsonObj, "userid");
			String username = StringUtil.getJsonString(jsonObj, "username");
			String creat_at = StringUtil.getJsonString(jsonObj, "creat_at");
			String ip = StringUtil.getJsonString(jsonObj, "ip");
			String status = StringUtil.getJsonString(jsonObj, "status");
			String content = StringUtil.getJsonString(jsonObj, "content");
			String direction = StringUtil.getJsonString(jsonObj, "direction");
			String support = StringUtil.getJsonString(jsonObj, "support");
			String reply = StringUtil.getJsonString(jsonObj, "reply");
			String oppose = StringUtil.getJsonString(jsonObj, "oppose");
			String format_time = StringUtil.getJsonString(jsonObj,
					"format_time");
			ContentValues cv = new ContentValues();
			cv.put("id", id);
			cv.put("userid", userid);
			cv.put("commentid", commentid);
			cv.put("siteid", siteid);
			cv.put("username", username);
			cv.put("creat_at", creat_at);
			cv.put("ip", ip);
			cv.put("status", status);
			cv.put("content", content);
			cv.put("direction", direction);
			cv.put("support", support);
			cv.put("reply", reply);
			cv.put("oppose", oppose);
			cv.put("format_time", format_time);
			contentValues.add(cv);
			SelritraService.mTabCollection.commentTable.insert(cv);
			cv.clear();
			
		} catch (Throwable e) {
			MyLog.d(TAG, "commentList");
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one category's article list; parentId is the catid from the bundle and style its
	 * cont_style, and parCatid copies both onto every row.
	 */
	private void HttpGetWeb(String getUrl,String parentId, int style) {
		HttpGet request = new HttpGet(getUrl);
		HttpClient httpclient = new DefaultHttpClient();
		InputStream instream = null;
		
		ContentValues res = new ContentValues();
		try {
			mHttpResponse = httpclient.execute(request);
			mHttpEntity = mHttpResponse.getEntity();
			instream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(instream));
			String line = "";
			String jsonResult = "";
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, "json= " + jsonResult);

			res.put("http_fail_suc", true);
			res.put("JsonStringResult", jsonResult);
			getList(res,parentId,style);
		} catch (Throwable e) {
			res.put("http_fail_suc", false);
			e.printStackTrace();
		} finally {
			ActionFactory.handleAction(res, actiontype, mService);
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}
	/**
	 * Same request as HttpGetWeb but for a sub-category list. The cont_type from the bundle is
	 * added to the result under "type" so the handler knows which kind of list arrived.
	 */
	private void HttpGetChild(String getUrl,String parentId,int type) {
		HttpGet request = new HttpGet(getUrl);
		HttpClient httpclient = new DefaultHttpClient();
		InputStream instream = null;

		ContentValues res = new ContentValues();
		try {
			mHttpResponse = httpclient.execute(request);
			mHttpEntity = mHttpResponse.getEntity();
			instream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(instream));
			String line = "";
			String jsonResult = "";
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, "json= " + jsonResult);

			res.put("http_fail_suc", true);
			res.put("JsonStringResult", jsonResult);
			res.put("type", type);
			getchildList(res,parentId);
		} catch (Throwable e) {
			res.put("http_fail_suc", false);
			e.printStackTrace();
		} finally {
			ActionFactory.handleAction(res, actiontype, mService);
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}
	

	/**
	 * Walks a childs array depth-first: each entry is stored with parDevice, then its own childs
	 * array is walked when child is "1". A JSONException stops only the rest of the level where it
	 * occurs, since each recursive call catches its own errors.
	 */
	private void getChild(JSONArray jsonobj) {
		try {
			for (int i = 0; i < jsonobj.length(); i++) {
				parDevice(jsonobj.getJSONObject(i));
				if (jsonobj.getJSONObject(i).getString("child").equals("1")) {
					getChild(jsonobj.getJSONObject(i).getJSONArray("childs"));
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Stores the forum id, categories, quick links and header pictures in their tables, and the
	 * first four redirect buttons in preferences.
	 */
	private void getHomeList(ContentValues res) {
		try {
			String jsonStr = res.getAsString("JsonStringResult");
			JSONObject jsobj = new JSONObject(jsonStr);
			JSONObject jsonobj = jsobj.getJSONObject("data");
			String bbs_id = jsonobj.getString("bbs_id");
			// Stored in preferences only; the bbs_id field for this run is unchanged.
			mPrefs.edit().putString("bbs_id", bbs_id).commit();
			// All four arrays are fetched before inserting, so a missing one leaves every table
			// untouched.
			JSONArray category = jsonobj.getJSONArray("category");
			JSONArray position = jsonobj.getJSONArray("position");
			JSONArray head_pic = jsonobj.getJSONArray("header_pic");
			MyLog.d(TAG, "head_pic=" + head_pic);
			JSONArray redirect_button = jsonobj.getJSONArray("redirect_button");
			// Same category walk as getStrategyList: a category row first, then its nested
			// children when child is "1".
			for (int i = 0; i < category.length(); i++) {
				parCategory(category.getJSONObject(i));
				if (!category.getJSONObject(i).getString("child").equals("0")) {
					if (category.getJSONObject(i).getString("child")
							.equals("1")) {
						getChild(category.getJSONObject(i).getJSONArray(
								"childs"));
					}
				}
			}

			for (int i = 0; i < position.length(); i++) {
				parFastLink(position.getJSONObject(i));
			}
			for (int i = 0; i < head_pic.length(); i++) {
				parHeadPic(head_pic.getJSONObject(i));
			}
			// Only the first four buttons are kept: index i writes preference keys ending in i, so
			// button 2's name goes to bprefname2. Entries past index 3 are read but not stored.
			for (int i = 0; i < redirect_button.length(); i++) {
				String name = StringUtil.getJsonString(
						redirect_button.getJSONObject(i), "name");
				String image = StringUtil.getJsonString(
						redirect_button.getJSONObject(i), "image");
				String redirect_type = StringUtil.getJsonString(
						redirect_button.getJSONObject(i), "redirect_type");
				String redirect = StringUtil.getJsonString(
						redirect_button.getJSONObject(i), "redirect");

				if (i == 0) {
					mPrefs.edit()
							.putString("bprefname0", name)
							.commit();
					mPrefs.edit()
							.putString("bprefimage0", image)
							.commit();
					mPrefs.edit()
							.putString("bprefredirect_type0",
									redirect_type).commit();
					mPrefs.edit()
							.putString("bprefrediret0", redirect)
							.commit();
					// child, cont_type and cont_style are written only when redirect_type is "1";
					// for other types those keys keep whatever an earlier response stored.
					if (redirect_type.equals("1")) {
						String child = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "child");
						String type = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "cont_type");
						String style = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "cont_style");
						mPrefs.edit()
								.putString("child0", child)
								.commit();
						mPrefs.edit()
								.putString("cont_type0",
										type).commit();
						mPrefs.edit()
								.putString("cont_style0",
										style).commit();
						MyLog.d(TAG, "name=" + name + " image=" + image
								+ " redirect=" + redirect + " redirect_type="
								+ redirect_type + "type=" + type + " child="
								+ child + "  style=" + style);
					}
				} else if (i == 1) {
					// Same as index 0, with every key ending in 1.
					mPrefs.edit()
							.putString("bprefname1", name)
							.commit();
					mPrefs.edit()
							.putString("bprefimage1", image)
							.commit();
					mPrefs.edit()
							.putString("bprefredirect_type1",
									redirect_type).commit();
					mPrefs.edit()
							.putString("bprefrediret1", redirect)
							.commit();
					if (redirect_type.equals("1")) {
						String child = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "child");
						String type = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "cont_type");
						String style = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "cont_style");
						mPrefs.edit()
								.putString("child1", child)
								.commit();
						mPrefs.edit()
								.putString("cont_type1",
										type).commit();
						mPrefs.edit()
								.putString("cont_style1",
										style).commit();
						MyLog.d(TAG, "name=" + name + " image=" + image
								+ " redirect=" + redirect + " redirect_type="
								+ redirect_type + "type=" + type + " child="
								+ child + "  style=" + style);
					}
				} else if (i == 2) {
					// Same as index 0, with every key ending in 2.
					mPrefs.edit()
							.putString("bprefname2", name)
							.commit();
					mPrefs.edit()
							.putString("bprefimage2", image)
							.commit();
					mPrefs.edit()
							.putString("bprefredirect_type2",
									redirect_type).commit();
					mPrefs.edit()
							.putString("bprefrediret2", redirect)
							.commit();
					if (redirect_type.equals("1")) {
						String child = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "child");
						String type = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "cont_type");
						String style = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "cont_style");
						mPrefs.edit()
								.putString("child2", child)
								.commit();
						mPrefs.edit()
								.putString("cont_type2",
										type).commit();
						mPrefs.edit()
								.putString("cont_style2",
										style).commit();
						MyLog.d(TAG, "name=" + name + " image=" + image
								+ " redirect=" + redirect + " redirect_type="
								+ redirect_type + "type=" + type + " child="
								+ child + "  style=" + style);
					}
				} else if (i == 3) {
					// Same as index 0, with every key ending in 3.
					mPrefs.edit()
							.putString("bprefname3", name)
							.commit();
					mPrefs.edit()
							.putString("bprefimage3", image)
							.commit();
					mPrefs.edit()
							.putString("bprefredirect_type3",
									redirect_type).commit();
					mPrefs.edit()
							.putString("bprefrediret3", redirect)
							.commit();
					if (redirect_type.equals("1")) {
						String child = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "child");
						String type = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "cont_type");
						String style = StringUtil.getJsonString(
								redirect_button.getJSONObject(i), "cont_style");
						mPrefs.edit()
								.putString("child3", child)
								.commit();
						mPrefs.edit()
								.putString("cont_type3",
										type).commit();
						mPrefs.edit()
								.putString("cont_style3",
										style).commit();
						MyLog.d(TAG, "name=" + name + " image=" + image
								+ " redirect=" + redirect + " redirect_type="
								+ redirect_type + "type=" + type + " child="
								+ child + "  style=" + style);
					}
				}
			}

		} catch (Exception e) {
			MyLog.e(TAG,
					TAG + " - run():" + e.toString(), e);
		}
	}

	/**
	 * Expects an object whose data array lists articles; each becomes a strategy-table row under
	 * parentId.
	 */
	private void getList(ContentValues res,String parentId, int style) {
		try {
			String jsonStr = res.getAsString("JsonStringResult");
			JSONObject jsobj = new JSONObject(jsonStr);
			
			// The value is discarded, but getString throws when code is absent, so a response
			// without it stores nothing.
			jsobj.getString("code");
			JSONArray jsonobj = jsobj.getJSONArray("data");

			for (int i = 0; i < jsonobj.length(); i++) {
				parCatid(jsonobj.getJSONObject(i),parentId,style);
			}

		} catch (Exception e) {
			MyLog.e(TAG,
					TAG + " - run():" + e.toString(), e);
		}
	}
	/**
	 * The body must be a bare JSON array here. An object body throws and nothing is stored, though
	 * HttpGetChild still reports http_fail_suc=true because the error is caught here.
	 */
	private void getchildList(ContentValues res, String parentId) {
		try {
			String jsonStr = res.getAsString("JsonStringResult");
			JSONArray jsobj = new JSONArray(jsonStr);
			 
			for (int i = 0; i < jsobj.length(); i++) {
				parParentid(jsobj.getJSONObject(i), parentId);
			}

		} catch (Exception e) {
			MyLog.e(TAG,
					TAG + " - run():" + e.toString(), e);
		}
		
	}
	@Override
	public void setProxy() {
		mProxy = null;
		mHttpclient.getParams().removeParameter(
				ConnRouteParams.DEFAULT_PROXY);
		return;
	}

	/**
	 * Only acts when the platform reports a default proxy host; it then clears the inherited proxy
	 * and removes DEFAULT_PROXY from the inherited client's parameters. The request helpers in
	 * this class each build their own DefaultHttpClient, so this does not change how they connect.
	 */
	@Override
	public void removeProxy() {
		if (Proxy.getDefaultHost() != null) {
			mProxy = null;
			mHttpclient.getParams().removeParameter(ConnRouteParams.DEFAULT_PROXY);	
		}
	}

	  /**
	   * Stores one home button row. catid becomes catid-id, so catid "12" with id "5" is saved as
	   * "12-5", which keeps the button id in the key.
	   */
	  private void parButtonV2(JSONObject jsonObj) {    //支持首页button_v2接口   
		  
	       try {
	         String id=StringUtil.getJsonString(jsonObj, "id");
	         String catid=StringUtil.getJsonString(jsonObj, "catid")+"-"+id;	//添加父ID
	         String listorder=StringUtil.getJsonString(jsonObj, "listorder");
	         String name=StringUtil.getJsonString(jsonObj, "name");
	         String image=StringUtil.getJsonString(jsonObj, "image");
	         String button_type=StringUtil.getJsonString(jsonObj, "button_type");
	         String button_value=StringUtil.getJsonString(jsonObj, "button_value");
	         String cont_type=StringUtil.getJsonString(jsonObj, "cont_type"); // 类型
	         String cont_style=StringUtil.getJsonString(jsonObj, "cont_style");
	         String child=StringUtil.getJsonString(jsonObj, "child");
	         String update_count=StringUtil.getJsonString(jsonObj, "update_count");
	         String youkuid=StringUtil.getJsonString(jsonObj, "youkuid");
	         
	         ContentValues cv = new ContentValues();
	         cv.put("listorder", listorder);
	         cv.put("name", name);
	         cv.put("image", image);
	         cv.put("button_type", button_type);
	         cv.put("button_value", button_value);
	         cv.put("cont_type", cont_type);
	         cv.put("cont_style", cont_style);
	         cv.put("child", child);
	         cv.put("update_count", update_count);
	         cv.put("youkuid", youkuid);
	         cv.put("catid", catid);
	         SelritraService.mTabCollection.buttonTable.insert(cv);
	         MyLog.d(TAG, "cv="+cv);

	       } catch (JSONException e) {
	         e.printStackTrace();
	      }
	       
	     }
	/**
	 * Stores one quick link row with the same catid-id key.
	 */
	private void parFastLink(JSONObject jsonObj) {
		try {
			String id = StringUtil.getJsonString(jsonObj, "id");
			String catid = StringUtil.getJsonString(jsonObj, "catid")+"-"+id;	//添加父ID
			String url = StringUtil.getJsonString(jsonObj, "url");
			String title = StringUtil.getJsonString(jsonObj, "catname");
			String thumb = StringUtil.getJsonString(jsonObj, "thumb");
			String modelid = StringUtil.getJsonString(jsonObj, "modelid");
			String shortname = StringUtil.getJsonString(jsonObj, "shortname");
			ContentValues cv = new ContentValues();
			cv.put("catid", catid);
			cv.put("url", url);
			// Here title holds the catname field, so an empty catname is replaced by shortname.
			if (title.length() <= 0) {
				cv.put("catname", shortname);
			} else
				cv.put("catname", title);
			cv.put("thumb", thumb);
			cv.put("modelid", modelid);
			SelritraService.mTabCollection.fastlinkTable.insert(cv);
			MyLog.d(TAG, "catid=" + catid + " and url=" + url + " and thumb="
					+ thumb + " and shortname=" + shortname);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * One article row in the strategy table: key catid-id, name from title or else shortname,
	 * thumb saved as image, plus the parent id and style from the request so the row can be found
	 * by its parent.
	 */
	private void parCatid(JSONObject jsonObj,String parentId,int style) {					//攻略列表
		try {
			String id = StringUtil.getJsonString(jsonObj, "id");
			String catid = StringUtil.getJsonString(jsonObj, "catid")+"-"+id;	//添加父ID
			String url = StringUtil.getJsonString(jsonObj, "url");
			String title = StringUtil.getJsonString(jsonObj, "title");
			String shortname = StringUtil.getJsonString(jsonObj, "shortname");
			String thumb = StringUtil.getJsonString(jsonObj, "thumb");
			String youkuid = StringUtil.getJsonString(jsonObj, "youkuid");
			ContentValues cv = new ContentValues();
			cv.put("catid", catid);
			cv.put("url", url);
			if (title.length() <= 0) {
				cv.put("catname", shortname);
			} else
				cv.put("catname", title);
			cv.put("image", thumb);
			cv.put("youkuid", youkuid);
			cv.put("parentid", parentId);
			cv.put("cont_style", style);
			SelritraService.mTabCollection.strategyTable.insert(cv);
			MyLog.d(TAG, "id=" + id + " and url=" + url + " and thumb="
					+ thumb + " and shortname=" + shortname);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * One sub-category row under parentId, keeping its child flag and content type and style.
	 * Unlike the article rows, catid is stored as given, without the -id suffix.
	 */
	private void parParentid(JSONObject jsonObj,String parentId) {					//攻略列表父id
		try {
			String catid = StringUtil.getJsonString(jsonObj, "catid");	
			String child = StringUtil.getJsonString(jsonObj, "child");
			String catname = StringUtil.getJsonString(jsonObj, "catname");
			String style = StringUtil.getJsonString(jsonObj, "cont_style");
			String type = StringUtil.getJsonString(jsonObj, "cont_type");
			String youkuid = StringUtil.getJsonString(jsonObj, "youkuid");
			ContentValues cv = new ContentValues();
			cv.put("catid", catid);
			cv.put("child", child);
			cv.put("parentid", parentId);
			cv.put("catname", catname);
			cv.put("youkuid", youkuid);
			cv.put("cont_style", style);
			cv.put("cont_type", type);
			
			SelritraService.mTabCollection.strategyTable.insert(cv);
			MyLog.d(TAG, "catid=" + catid + " and child=" + child + " and catname="
					+ catname + " and type=" + type +" style="+style);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Top-level category row. parentid is fixed to "1000", which sets these rows apart from child
	 * rows, whose parentid comes from the response (parDevice) or from the request (parParentid,
	 * parCatid).
	 */
	private void parCategory(JSONObject jsonObj) {				//攻略列表父id
		try {
			String catid = StringUtil.getJsonString(jsonObj, "catid");	
			String child = StringUtil.getJsonString(jsonObj, "child");
			String catname = StringUtil.getJsonString(jsonObj, "catname");
			String style = StringUtil.getJsonString(jsonObj, "style");
			String cont_type = StringUtil.getJsonString(jsonObj, "cont_type");
			String cont_style = StringUtil.getJsonString(jsonObj, "cont_style");
			String youkuid = StringUtil.getJsonString(jsonObj, "youkuid");
			ContentValues cv = new ContentValues();
			cv.put("youkuid", youkuid);
			cv.put("catid", catid);
			cv.put("parentid", "1000");
			cv.put("child", child);
			cv.put("catname", catname);
			cv.put("style", style);
			cv.put("cont_type", cont_type);
			cv.put("cont_style", cont_style);
			SelritraService.mTabCollection.strategyTable.insert(cv);
			MyLog.d(TAG, "cv="+cv);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * One header picture row, key catid-id, with redirect_type and redirect stored as given.
	 */
	private void parHeadPic(JSONObject jsonObj) {
		try {
			String name = StringUtil.getJsonString(jsonObj, "name");
			String id = StringUtil.getJsonString(jsonObj, "id");
			String catid = StringUtil.getJsonString(jsonObj, "catid")+"-"+id;	//添加父ID
			String image = StringUtil.getJsonString(jsonObj, "image");
			String redirect_type = StringUtil.getJsonString(jsonObj,"redirect_type");
			String youkuid = StringUtil.getJsonString(jsonObj, "youkuid");
			String redirect = StringUtil.getJsonString(jsonObj, "redirect");

			ContentValues cv = new ContentValues();
			cv.put("catid", catid);
			cv.put("name", name);
			cv.put("image", image);
			cv.put("redirect_type", redirect_type);
			cv.put("redirect", redirect);
			cv.put("youkuid", youkuid);
			SelritraService.mTabCollection.headpicTable.insert(cv);
			MyLog.d(TAG, "cv="+cv);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a nested category from a childs array with all sixteen fields as given, including the
	 * parentid and arrparentid sent by the server.
	 */
	private void parDevice(JSONObject jsonObj) {
		try {
			String catid = StringUtil.getJsonString(jsonObj, "catid");
			String parentid = StringUtil.getJsonString(jsonObj, "parentid");
			String arrparentid = StringUtil
					.getJsonString(jsonObj, "arrparentid");
			String child = StringUtil.getJsonString(jsonObj, "child");
			String arrchildid = StringUtil.getJsonString(jsonObj, "arrchildid");
			String catname = StringUtil.getJsonString(jsonObj, "catname");
			String type = StringUtil.getJsonString(jsonObj, "type");
			String modeid = StringUtil.getJsonString(jsonObj, "modeid");
			String siteid = StringUtil.getJsonString(jsonObj, "siteid");
			String module = StringUtil.getJsonString(jsonObj, "module");
			String style = StringUtil.getJsonString(jsonObj, "style");
			String image = StringUtil.getJsonString(jsonObj, "image");
			String description = StringUtil
					.getJsonString(jsonObj, "description");
			String cont_type = StringUtil.getJsonString(jsonObj, "cont_type");
			String cont_style = StringUtil.getJsonString(jsonObj, "cont_style");
			String url = StringUtil.getJsonString(jsonObj, "url");
			ContentValues cv = new ContentValues();
			cv.put("catid", catid);
			cv.put("parentid", parentid);
			cv.put("arrparentid", arrparentid);
			cv.put("child", child);
			cv.put("arrchildid", arrchildid);
			cv.put("catname", catname);
			cv.put("type", type);
			cv.put("modeid", modeid);
			cv.put("siteid", siteid);
			cv.put("module", module);
			cv.put("style", style);
			cv.put("image", image);
			cv.put("description", description);
			cv.put("cont_type", cont_type);
			cv.put("cont_style", cont_style);
			cv.put("url", url);
			SelritraService.mTabCollection.strategyTable.insert(cv);
			MyLog.d(TAG, "cv="+cv);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uploads the avatar file as multipart field portrait with the stored uid. Only a 200 reply is
	 * parsed and reported; any other status or an exception reports nothing. On code 1 the new
	 * portrait value from data is saved before the handler receives code and msg.
	 */
	public void PostImage(String url, int type) {
		MyLog.d(TAG, "PostImage");
		
		try {
			String uid = mPrefs.getString("uid", "");
			MyLog.d(TAG, "uid=" + uid);
			
				HttpPost httpPost = new HttpPost(url);
				HttpClient httpClient = new DefaultHttpClient();
				// The file is read when the request is sent; if it cannot be read, the exception
				// lands in the catch below and nothing is reported.
				File file = new File(mFileSrc);
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				entity.addPart("uid", new StringBody(uid,Charset.forName("UTF-8")));
				MyLog.d(TAG, "uid uid="
						+ new StringBody(uid, Charset.forName("UTF-8")));
				entity.addPart("portrait", new FileBody(file));

				httpPost.setEntity(entity);

				HttpResponse response = httpClient.execute(httpPost);

				if (response.getStatusLine().getStatusCode() == 200) {
					MyLog.d(TAG, response.getEntity().toString());
					BufferedReader bufIn = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					String codeStr = "";
					String line;
					// only the last line of the response is parsed
					while ((line = bufIn.readLine()) != null) {
						codeStr = line;
						MyLog.d(TAG, "Line: " + codeStr);
					}
					JSONObject jsonRegister = new JSONObject(codeStr);
					// code arrives as text and is parsed to an int; a non-numeric value throws and
					// nothing is reported.
					int code = Integer.parseInt(StringUtil.getJsonString(
							jsonRegister, "code"));
					String msg = StringUtil.getJsonString(jsonRegister,
							"msg");
					
					if (code == 1) { // 设置成功一处保存
						JSONObject jsonData = jsonRegister
								.getJSONObject("data");
						String portrait = StringUtil.getJsonString(
								jsonData, "portrait");
						mPrefs.edit().putString("portrait", portrait)
								.commit();
					}
					ContentValues res = new ContentValues();
					res.put("code", code);
					res.put("msg", msg);
					ActionFactory.handleAction(res, type, mService);

				}

		} catch (Throwable e) {
			e.printStackTrace();

		}

	}
	
	/**
	 * Builds one multipart part in memory: the header text from getBoundaryMessage, encoded with
	 * the platform default charset, followed by the raw file bytes. The boundary line itself is
	 * not included.
	 */
	byte[] getPostByte(String fileField, String fileName, String fileType,
			byte[] fileBytes) throws IOException {
		String header = getBoundaryMessage(fileField, fileName, fileType);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(header.getBytes());
		bos.write(fileBytes);
		byte[] postBytes = bos.toByteArray();
		bos.close();
		return postBytes;
	}

	/**
	 * Produces the header block of one file part. With field portrait, file a.jpg and type
	 * image/jpeg it yields Content-Disposition: form-data; name="portrait"; filename="a.jpg", then
	 * Content-Type: image/jpeg, then the blank line (CRLF CRLF) that ends the headers.
	 */
	String getBoundaryMessage(String fileField, String fileName,
			String fileType) {
		StringBuffer res = new StringBuffer();
		res.append("Content-Disposition: form-data; name=\"").append(fileField)
				.append("\"; filename=\"").append(fileName).append("\"\r\n")
				.append("Content-Type: ").append(fileType).append("\r\n\r\n");
		MyLog.d(TAG, res.toString());
		return res.toString();
	}

	/**
	 * Posts the registration form with a 15-second connect and read timeout. On 200 the body's
	 * code and msg reach the handler unchanged; every failure path ends in the catch, which sends
	 * code 2 instead.
	 */
	public void RegisterPost(String url, int type) {

		HttpResponse response = null;

		try {
			MyLog.d(TAG, "post url=" + url);

			HttpPost httpPost = new HttpPost(url);
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(
					httpClient.getParams(),15000);
			HttpConnectionParams.setSoTimeout(
					httpClient.getParams(),15000);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", mUsername));
			params.add(new BasicNameValuePair("password", mPassword));
			params.add(new BasicNameValuePair("cpassword", cPassword));
			params.add(new BasicNameValuePair("email", mEmail));
			params.add(new BasicNameValuePair("type", "app"));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					"utf-8");

			httpPost.setEntity(formEntity);

			response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = bufferedReader.readLine()) != null;) {
					builder.append(line);
				}
				MyLog.d(TAG, "post json=" + builder.toString());
				JSONObject jsonRegister = new JSONObject(builder.toString());

				// A non-numeric code throws here and is reported as code 2, the same as a network
				// failure.
				int mCode = Integer.parseInt(StringUtil.getJsonString(
						jsonRegister, "code"));
				String msg = StringUtil.getJsonString(jsonRegister, "msg");
				ContentValues res = new ContentValues();

				res.put("code", mCode);
				res.put("msg", msg);
				MyLog.d(TAG, " post json=" + builder.toString());
				MyLog.d(TAG, " post json=" + msg);
				ActionFactory.handleAction(res, type, mService);

			} else {
				MyLog.d(TAG, "post failed");
				// Throwing here sends a non-200 status through the same catch as a network error,
				// so the handler sees code 2.
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
		} catch (Throwable e) {
			// Any failure (no connection, a timeout, an error status or an unreadable reply) is
			// reported as a network failure, code 2.
			ContentValues values = new ContentValues();
			values.put("code", 2);
			ActionFactory.handleAction(values, type, mService);
		}
	}

	/**
	 * Same flow as RegisterPost for username and password. On code 1 parseLogin writes the data
	 * object to preferences before the handler runs, so the handler can read the session values at
	 * once.
	 */
	public void LoginPost(String url, int type) {
		HttpResponse response = null;
		try {
			MyLog.d(TAG, "post url=" + url);
			HttpPost httpPost = new HttpPost(url);

			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", mUsername));
			params.add(new BasicNameValuePair("password", mPassword));
			params.add(new BasicNameValuePair("type", "app"));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					"utf-8");
			httpPost.setEntity(formEntity);
			response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = bufferedReader.readLine()) != null;) {
					builder.append(line);
				}
				MyLog.d(TAG," post json=" + builder.toString());

				JSONObject jsonRegister = new JSONObject(builder.toString());
				int mcode = Integer.parseInt(StringUtil.getJsonString(
						jsonRegister, "code"));
				String message = StringUtil.getJsonString(jsonRegister, "msg");
				// If data is missing while code is 1, the JSONException goes to the catch and the
				// handler receives code 2 rather than 1.
				if (mcode == 1) {
					JSONObject loginArray = jsonRegister
							.getJSONObject("data");
					parseLogin(loginArray);
				}
				ContentValues res = new ContentValues();

				res.put("code", mcode);
				res.put("msg", message);
				MyLog.d(TAG, " post message=" + message);
				ActionFactory.handleAction(res, type, mService);

			} else {
				MyLog.d(TAG, "post failed");
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			ContentValues values = new ContentValues();
			values.put("code", 2);
			ActionFactory.handleAction(values, type, mService);
			e.printStackTrace();
		}
	}

	/**
	 * Saves the profile and session values that later requests read: uid for the avatar upload,
	 * cookiepre, auth and saltkey for the forum cookie, imghash and ucid for forum picture
	 * uploads. Each key is committed on its own, so a failure partway through leaves the earlier
	 * keys saved.
	 */
	private void parseLogin(JSONObject jsonObj) {
		try {
			String username = StringUtil.getJsonString(jsonObj, "username");
			String portrait = StringUtil.getJsonString(jsonObj, "portrait");
			String sex = StringUtil.getJsonString(jsonObj, "sex");
			String email = StringUtil.getJsonString(jsonObj, "email");
			String address = StringUtil.getJsonString(jsonObj, "address");
			String uid = StringUtil.getJsonString(jsonObj, "uid");
			String imghash = StringUtil.getJsonString(jsonObj, "imghash");
			String session_id = StringUtil.getJsonString(jsonObj, "session_id");
			String cookiepre = StringUtil.getJsonString(jsonObj, "cookiepre");
			String auth = StringUtil.getJsonString(jsonObj, "auth");
			String saltkey = StringUtil.getJsonString(jsonObj, "saltkey");
			Boolean weibo_state = StringUtil.getJsonBoolean(jsonObj,
					"weibo_state");
			Boolean qq_state = StringUtil.getJsonBoolean(jsonObj, "qq_state");
			String sign = StringUtil.getJsonString(jsonObj, "sign");
			String ucid = StringUtil.getJsonString(jsonObj, "ucid");
			
			mPrefs.edit().putString("username", username).commit();
			mPrefs.edit().putString("portrait", portrait).commit();
			mPrefs.edit().putString("sex", sex).commit();
			mPrefs.edit().putString("email", email).commit();
			mPrefs.edit().putString("address", address).commit();
			mPrefs.edit().putString("uid", uid).commit();
			mPrefs.edit().putString("imghash", imghash).commit();
			mPrefs.edit().putString("session_id", session_id).commit();
			mPrefs.edit().putString("cookiepre", cookiepre).commit();
			mPrefs.edit().putString("auth", auth).commit();
			mPrefs.edit().putString("saltkey", saltkey).commit();
			mPrefs.edit().putBoolean("weibo_state", weibo_state).commit();
			mPrefs.edit().putBoolean("qq_state", qq_state).commit();
			mPrefs.edit().putString("sign", sign).commit();
			mPrefs.edit().putString("ucid", ucid).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends uid, address, sex and sign with 15-second timeouts. On code 1 the address, sex and
	 * sign echoed in data replace the stored ones, each only when non-blank.
	 */
	private void updateUserinfoPost(String url, int type) {
		HttpResponse response = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", mUid));
			params.add(new BasicNameValuePair("address", mArea));
			params.add(new BasicNameValuePair("sex", mSex));
			params.add(new BasicNameValuePair("sign", mSign));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					"utf-8");
			httpPost.setEntity(formEntity);
			response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = bufferedReader.readLine()) != null;) {
					builder.append(line);
				}
				MyLog.d(TAG, " update user info post json="
						+ builder.toString());
				JSONObject jsonRegister = new JSONObject(builder.toString());
				int mCode = Integer.parseInt(StringUtil.getJsonString(
						jsonRegister, "code"));
				String msg = StringUtil.getJsonString(jsonRegister, "msg");
				ContentValues res = new ContentValues();
				res.put("code", mCode);
				res.put("msg", msg);
				// The handler is called before the preferences below are updated, so a handler
				// that reads them at once still sees the old values.
				ActionFactory.handleAction(res, type, mService);
				if (mCode == 1) {
					JSONObject jsonData = jsonRegister.getJSONObject("data");
					String area = StringUtil.getJsonString(jsonData, "address");
					String sex = StringUtil.getJsonString(jsonData, "sex");
					String sign = StringUtil.getJsonString(jsonData, "sign");
					if (!StringUtil.isBlank(area)) {
						mPrefs.edit().putString("address", area).commit();
					}
					if (!StringUtil.isBlank(sex)) {
						mPrefs.edit().putString("sex", sex).commit();
					}
					if (!StringUtil.isBlank(sign)) {
						mPrefs.edit().putString("sign", sign).commit();
					}

				}

			} else {
				MyLog.d(TAG, "post failed");
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ContentValues values = new ContentValues();
			values.put("code", 2);
			ActionFactory.handleAction(values, type, mService);
		}
	}

	/**
	 * Sends the uid, the old password and the new one twice; the reply's code and msg reach the
	 * handler unchanged. No timeouts are set here, unlike register, login and profile update.
	 * Failures report code 2.
	 */
	private void changePasswordPost(String url, int type) {
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpClient httpClient = new DefaultHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", mUid));
			params.add(new BasicNameValuePair("opassword", oPassword));
			params.add(new BasicNameValuePair("npassword", nPassword));
			params.add(new BasicNameValuePair("nspassword", nsPassword));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					"utf-8");
			httpPost.setEntity(formEntity);
			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = bufferedReader.readLine()) != null;) {
					builder.append(line);
				}
				JSONObject jsonRegister = new JSONObject(builder.toString());
				int mCode = Integer.parseInt(StringUtil.getJsonString(
						jsonRegister, "code"));
				String msg = StringUtil.getJsonString(jsonRegister, "msg");
				ContentValues res = new ContentValues();
				res.put("code", mCode);
				res.put("msg", msg);
				MyLog.d(TAG, " password post json=" + builder.toString());
				ActionFactory.handleAction(res, type, mService);
			} else {
				MyLog.d(TAG, "post failed");
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ContentValues values = new ContentValues();
			values.put("code", 2);
			ActionFactory.handleAction(values, type, mService);
		}
	}
   /**************************************
    * 论坛列表
    **************************************/
	private void httpGetbbs(String url) {
		// Fetches the forum's thread list, sending the forum login cookie when a username is
		// stored. Every failure sets http_fail_suc=false, and the finally block reports in all
		// cases.
		HttpGet request = new HttpGet(url);

		String auth = "";
		String saltkey = "";
		String cook = "";
		if (!StringUtil.isBlank(mPrefs.getString("username", ""))) {
			cook = mPrefs.getString("cookiepre", "");
			auth = mPrefs.getString("auth", "");
			saltkey = mPrefs.getString("saltkey", "");
			// The cookie prefix precedes both names: with prefix P_ the header reads
			// P_auth=<auth>;P_saltkey=<saltkey>.
			request.addHeader("cookie", cook + "auth=" + auth + ";" + cook
					+ "saltkey=" + saltkey);
			MyLog.d(TAG, "bbs list=" + cook + "auth=***;"
					+ cook + "saltkey=***");
		}

		HttpClient hct = new DefaultHttpClient();
		InputStream itstream = null;
		ContentValues res = new ContentValues();

		try {
			mHttpResponse = hct.execute(request);
			mHttpEntity = mHttpResponse.getEntity();
			MyLog.d(TAG, "mHttpEntity =" + mHttpEntity);
			itstream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(itstream));
			String line = "";
			String jsonResult = "";
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, jsonResult);

			res.put("http_fail_suc", true);
			res.put("JsonStringResult", jsonResult);
			getBBSList(res);
		} catch (Exception e) {
			res.put("http_fail_suc", false);
			e.printStackTrace();
		} finally {
			ActionFactory.handleAction(res, actiontype, mService);
			if (itstream != null) {
				try {
					itstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Empties the thread table first, so a failed parse leaves it empty. It then saves formhash,
	 * which httpPostbbsitem and httpReplybbs send, and inserts each thread.
	 */
	private void getBBSList(ContentValues res) {
		try {
			SelritraService.mTabCollection.bbsForumTable.clear();
			String str = res.getAsString("JsonStringResult");
			JSONObject jsStr = new JSONObject(str);
			JSONObject jsvariables = jsStr.getJSONObject("Variables");
			String formhash = StringUtil.getJsonString(jsvariables, "formhash");
			mPrefs.edit().putString("formhash", formhash).commit();
			JSONArray jslist = jsvariables.getJSONArray("forum_threadlist");
			for (int i = 0; i < jslist.length(); i++) {
				parseBBSList(jslist.getJSONObject(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores one thread. dbdateline is stored as an int; a missing or non-numeric value throws,
	 * and only this thread is skipped because the catch is per row.
	 */
	private void parseBBSList(JSONObject jsonObject) {
		try {
			String tid = StringUtil.getJsonString(jsonObject, "tid");
			String readperm = StringUtil.getJsonString(jsonObject, "readperm");
			String author = StringUtil.getJsonString(jsonObject, "author");
			String authorid = StringUtil.getJsonString(jsonObject, "authorid");
			String subject = StringUtil.getJsonString(jsonObject, "subject");
			String dateline = StringUtil.getJsonString(jsonObject, "dateline");
			String lastpost = StringUtil.getJsonString(jsonObject, "lastpost");
			String lastposter = StringUtil.getJsonString(jsonObject,
					"lastposter");
			String views = StringUtil.getJsonString(jsonObject, "views");
			String replies = StringUtil.getJsonString(jsonObject, "replies");
			String attachment = StringUtil.getJsonString(jsonObject,
					"attachment");
			int dbdateline = Integer.parseInt(StringUtil.getJsonString(
					jsonObject, "dbdateline"));
			String dblastpost = StringUtil.getJsonString(jsonObject,
					"dblastpost");
			String thumb = StringUtil.getJsonString(jsonObject, "thumb");
			String summary = StringUtil.getJsonString(jsonObject, "summary");

			ContentValues res = new ContentValues();
			res.put("tid", tid);
			res.put("readperm", readperm);
			res.put("author", author);
			res.put("authorid", authorid);
			res.put("subject", subject);
			res.put("dateline", dateline);
			res.put("lastpost", lastpost);
			res.put("lastposter", lastposter);
			res.put("views", views);
			res.put("replies", replies);
			res.put("attachment", attachment);
			res.put("dbdateline", dbdateline);
			res.put("dblastpost", dblastpost);
			res.put("thumb", thumb);
			res.put("summary", summary);

			SelritraService.mTabCollection.bbsForumTable.insert(res);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same request pattern as httpGetbbs, for one thread's posts and their picture attachments;
	 * the cookie is added the same way.
	 */
	private void httpGetbbsitem(String url, int type) {
		HttpGet request = new HttpGet(url);

		String auth = "";
		String saltkey = "";
		String cook = "";
		if (!StringUtil.isBlank(mPrefs.getString("username", ""))) {
			cook = mPrefs.getString("cookiepre", "");
			auth = mPrefs.getString("auth", "");
			saltkey = mPrefs.getString("saltkey", "");
			request.addHeader("cookie", cook + "auth=" + auth + ";" + cook
					+ "saltkey=" + saltkey);
		}

		HttpClient hct = new DefaultHttpClient();
		InputStream itstream = null;
		ContentValues res = new ContentValues();

		try {
			mHttpResponse = hct.execute(request);
			mHttpEntity = mHttpResponse.getEntity();
			itstream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(itstream));
			String line = "";
			String jsonResult = "";
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, jsonResult);

			res.put("http_fail_suc", true);
			res.put("JsonStringResult", jsonResult);
			getBBSListItem(res);
		} catch (Exception e) {
			res.put("http_fail_suc", false);
			e.printStackTrace();
		} finally {
			ActionFactory.handleAction(res, actiontype, mService);
			if (itstream != null) {
				try {
					itstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * For each post, stores the post, then, when the post has attachments, splits its imagelist
	 * string with StrList and looks each name up in the attachments object. That value is itself
	 * JSON text and is parsed again. An error here ends the loop, so posts after the failing one
	 * are not stored.
	 */
	private void getBBSListItem(ContentValues res) {
		try {
			String str = res.getAsString("JsonStringResult");
			JSONObject jsStr = new JSONObject(str);
			JSONObject jsvariables = jsStr.getJSONObject("Variables");
			String formhash = StringUtil.getJsonString(jsvariables, "formhash");
			mPrefs.edit().putString("formhash", formhash).commit();
			JSONArray jspostlist = jsvariables.getJSONArray("postlist");

			for (int i = 0; i < jspostlist.length(); i++) {
				parseBBSpostlist(jspostlist.getJSONObject(i));
				// Posts without an attachments key are stored without attachment rows.
				if (jspostlist.getJSONObject(i).has("attachments")) {
					String jsimage = StringUtil.getJsonString(
							jspostlist.getJSONObject(i), "imagelist");
					JSONObject js = jspostlist.getJSONObject(i).getJSONObject(
							"attachments");
					MyLog.d("attachments", "attachments=" + js);
					String[] Strlist = StrList(jsimage);
					for (int j = 0; j < Strlist.length; j++) {
						String attach = Strlist[j];
						MyLog.d("imagej", j + " " + attach);
						String jsstr = StringUtil.getJsonString(js, attach);
						MyLog.d(TAG, StringUtil.getJsonString(js, attach));
						JSONObject jsonObj = new JSONObject(jsstr);
						parseAttachments(jsonObj);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores one post with its author, message, notice fields and member data. rid and dbdateline
	 * must parse as integers, or this post is skipped.
	 */
	private void parseBBSpostlist(JSONObject jsonObject) {
		try {
			String pid = StringUtil.getJsonString(jsonObject, "pid");
			String tid = StringUtil.getJsonString(jsonObject, "tid");
			String first = StringUtil.getJsonString(jsonObject, "first");

			String author = StringUtil.getJsonString(jsonObject, "author");
			String authorid = StringUtil.getJsonString(jsonObject, "authorid");
			String dateline = StringUtil.getJsonString(jsonObject, "dateline");
			String message = StringUtil.getJsonString(jsonObject, "message");
			String anonymous = StringUtil.getJsonString(jsonObject,
					"anonymous");
			String attachment = StringUtil.getJsonString(jsonObject,
					"attachment");
			String status = StringUtil.getJsonString(jsonObject, "status");
			int rid = Integer.parseInt(StringUtil.getJsonString(jsonObject,
					"rid"));
			String noticeauthormsg = StringUtil.getJsonString(jsonObject,
					"noticeauthormsg");
			String noticeauthor = StringUtil.getJsonString(jsonObject,
					"noticeauthor");
			String noticetrimstr = StringUtil.getJsonString(jsonObject,
					"noticetrimstr");
			String replyauthor = StringUtil.getJsonString(jsonObject,
					"replyauthor");
			String username = StringUtil.getJsonString(jsonObject, "username");
			String adminid = StringUtil.getJsonString(jsonObject, "adminid");
			String groupid = StringUtil.getJsonString(jsonObject, "groupid");
			String memberstatus = StringUtil.getJsonString(jsonObject,
					"memberstatus");
			String number = StringUtil.getJsonString(jsonObject, "number");
			int dbdateline = Integer.parseInt(StringUtil.getJsonString(
					jsonObject, "dbdateline"));

			ContentValues res = new ContentValues();
			res.put("pid", pid);
			res.put("tid", tid);
			res.put("rid", rid);
			res.put("first", first);
			res.put("author", author);
			res.put("authorid", authorid);
			res.put("dateline", dateline);
			res.put("message", message);
			res.put("dbdateline", dbdateline);
			res.put("anonymous", anonymous);
			res.put("attachment", attachment);
			res.put("status", status);

			res.put("noticeauthormsg", noticeauthormsg);
			res.put("noticeauthor", noticeauthor);
			res.put("noticetrimstr", noticetrimstr);
			res.put("replyauthor", replyauthor);

			res.put("username", username);
			res.put("adminid", adminid);
			res.put("groupid", groupid);
			res.put("memberstatus", memberstatus);
			res.put("number", number);
			res.put("dbdateline", dbdateline);
			SelritraService.mTabCollection.bbsDetailTable.insert(res);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts a new thread with subject, message, time and formhash. Pictures uploaded earlier
	 * through postBBSPictrue are attached by appending their returned text to the message and
	 * adding each post_param as an empty-valued field; both stores are cleared before the request
	 * is sent, whatever its outcome.
	 */
	private void httpPostbbsitem(String url, int type) {
		HttpResponse response = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			String auth = "";
			String saltkey = "";
			String cook = "";
			if (!StringUtil.isBlank(mPrefs.getString("username", ""))) {
				cook = mPrefs.getString("cookiepre", "");
				auth = mPrefs.getString("auth", "");
				saltkey = mPrefs.getString("saltkey", "");
				httpPost.addHeader("cookie", cook + "auth=" + auth + ";" + cook
						+ "saltkey=" + saltkey);
			}
			HttpClient httpClient = new DefaultHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("subject", subject));
			// Holding the lock keeps an upload finishing in another instance from adding to the
			// list between reading and clearing it.
			synchronized (postList) {
				params.add(new BasicNameValuePair("message", summary+ATTACHMENTS));
				params.add(new BasicNameValuePair("posttime", posttime));
				params.add(new BasicNameValuePair("usesig", "1"));
				params.add(new BasicNameValuePair("formhash", mPrefs.getString(
						"formhash", "")));
				MyLog.d(TAG, "postList size="+postList.size());
				for (int i = 0; i < postList.size(); i++) {
					params.add(new BasicNameValuePair(postList.get(i)
							, ""));
					MyLog.d(TAG, "postList="+postList.get(i));
				}
				ATTACHMENTS = "";
				postList.clear();
			}
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					"utf-8");

			httpPost.setEntity(formEntity);

			response = httpClient.execute(httpPost);
			MyLog.d(TAG, response.toString());
			// Only a 200 reply is parsed, and Message.messageval and messagestr go to the handler.
			// A non-200 status or an exception is only logged, and nothing is reported.
			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = bufferedReader.readLine()) != null;) {
					builder.append(line);
				}
				MyLog.d(TAG, " bbs post json=" + builder.toString());
				JSONObject jsonRegister = new JSONObject(builder.toString());
				JSONObject jsonMessage = jsonRegister.getJSONObject("Message");
				String messageval = StringUtil.getJsonString(jsonMessage,
						"messageval");
				String messagestr = StringUtil.getJsonString(jsonMessage,
						"messagestr");
				ContentValues res = new ContentValues();
				res.put("messageval", messageval);
				res.put("messagestr", messagestr);

				ActionFactory.handleAction(res, type, mService);

			} else {
				MyLog.d(TAG, "post failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replies to a thread with the stored cookie and formhash, draining REPLYATTACHS and replyList
	 * the same way a new thread drains its stores.
	 */
	private void httpReplybbs(String url, int type) {
		HttpResponse response = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			String auth = "";
			String saltkey = "";
			String cook = "";
			if (!StringUtil.isBlank(mPrefs.getString("username", ""))) {
				cook = mPrefs.getString("cookiepre", "");
				auth = mPrefs.getString("auth", "");
				saltkey = mPrefs.getString("saltkey", "");
				httpPost.addHeader("cookie", cook + "auth=" + auth + ";" + cook
						+ "saltkey=" + saltkey);
				MyLog.d(TAG, cook + "auth=***;"
						+ cook + "saltkey=***");
			}
			HttpClient httpClient = new DefaultHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			synchronized (replyList) {
				params.add(new BasicNameValuePair("message", summary+REPLYATTACHS));
				params.add(new BasicNameValuePair("posttime", posttime));
				params.add(new BasicNameValuePair("usesig", "1"));
				params.add(new BasicNameValuePair("attachnew[147][description]", ""));
				MyLog.d(TAG, "replyList="+replyList.size());
				for (int i = 0; i < replyList.size(); i++) {
					params.add(new BasicNameValuePair(replyList.get(i), ""));
				}
				REPLYATTACHS = "";
				replyList.clear();
			}
			// Quote fields are sent only for a reply to a specific post; pid fills repquote,
			// reppid and reppost alike.
			if(!rid.equals("0")){
				params.add(new BasicNameValuePair("rid", rid));
				params.add(new BasicNameValuePair("repquote", pid));
				params.add(new BasicNameValuePair("reppid", pid));
				params.add(new BasicNameValuePair("reppost", pid));
				params.add(new BasicNameValuePair("noticeauthormsg", mNoticeauthormsg));
				params.add(new BasicNameValuePair("noticeauthor", mNoticeauthor));
				params.add(new BasicNameValuePair("noticetrimstr", mNoticetrimstr));
			}
			params.add(new BasicNameValuePair("formhash", mPrefs.getString(
					"formhash", "")));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					"utf-8");

			httpPost.setEntity(formEntity);

			response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = bufferedReader.readLine()) != null;) {
					builder.append(line);
				}
				MyLog.d(TAG, " bbs reply json=" + builder.toString());
				JSONObject jsonRegister = new JSONObject(builder.toString());
				JSONObject jsonMessage = jsonRegister.getJSONObject("Message");
				String messageval = StringUtil.getJsonString(jsonMessage,
						"messageval");
				String messagestr = StringUtil.getJsonString(jsonMessage,
						"messagestr");
				ContentValues res = new ContentValues();
				res.put("messageval", messageval);
				res.put("messagestr", messagestr);

				ActionFactory.handleAction(res, type, mService);

			} else {
				MyLog.d(TAG, "post failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores one attachment row; dbdateline must parse as an int or the row is skipped.
	 */
	private void parseAttachments(JSONObject jsonObject) {
		try {
			String pid = StringUtil.getJsonString(jsonObject, "pid");
			String tid = StringUtil.getJsonString(jsonObject, "tid");
			String aid = StringUtil.getJsonString(jsonObject, "aid");
			String uid = StringUtil.getJsonString(jsonObject, "uid");
			String attachment = StringUtil
					.getJsonString(jsonObject, "attachment");
			String url = StringUtil.getJsonString(jsonObject, "url");
			int dbdateline = Integer.parseInt(StringUtil.getJsonString(
					jsonObject, "dbdateline"));

			ContentValues res = new ContentValues();
			res.put("pid", pid);
			res.put("tid", tid);
			res.put("aid", aid);
			res.put("uid", uid);

			res.put("attachment", attachment);
			res.put("url", url);
			res.put("dbdateline", dbdateline);
			SelritraService.mTabCollection.attachmentsTable.insert(res);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Splits a bracketed list of quoted items, e.g. ["1","2"], into its items.
	public String[] StrList(String listText) {
		// Strips the first and last characters, sizes the result as the number of commas plus one,
		// then repeatedly takes the text between the first character and the character just before
		// the next comma. For ["1","2"]: rest is "1","2" with one comma, so two slots; the first
		// pass takes 1 and leaves "2",; the second takes 2 and leaves an empty string, which ends
		// the loop.
		String rest = listText.substring(1, listText.length() - 1);
		int i = 0;
		String[] returnStr = new String[rest.length() + 1
				- rest.replace(",", "").length()];

		// The added comma lets the last item be cut by the same rule. With an empty list [] the
		// loop never runs and the single slot stays null.
		rest = rest + ",";
		// The test is > 0 rather than >= 0, so an empty remainder, or one that starts with a
		// comma, stops the loop.
		while (rest.indexOf(',') > 0) {
			returnStr[i] = rest.substring(1, rest.indexOf(',') - 1);
			rest = rest.substring(rest.indexOf(',') + 1, rest.length());
			i += 1;
		}

		return returnStr;
	}

	/**
	 * Uploads one forum picture for a new thread as multipart Filedata with uid and hash. On a
	 * non-blank 200 reply, data.message is appended to ATTACHMENTS and data.post_param to postList
	 * for the next httpPostbbsitem. The raw reply goes to the handler after a 200 status unless
	 * parsing it throws.
	 */
	private void postBBSPictrue(String url, int type) {
		HttpPost httpPost = new HttpPost(url);
		HttpClient client = new DefaultHttpClient();
		File file = new File(mFileSrc);
		MyLog.d(TAG, "bbs image path=" + file.getAbsolutePath());

		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		entity.addPart("Filedata", new FileBody(file));
		try {
			// StringBody without a charset uses the library's default; the exception it declares
			// is only logged, and the upload goes ahead without these parts.
			entity.addPart("uid", new StringBody(mUcid));
			entity.addPart("hash", new StringBody(mImageHash));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpPost.setEntity(entity);

		try {
			HttpResponse response = client.execute(httpPost);
			MyLog.d(TAG, "bbs image code="
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader bufIn = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				String codeStr = "";
				String line;
				while ((line = bufIn.readLine()) != null) {
					codeStr += line;
				}
				MyLog.d(TAG, "Line: " + codeStr);
				if (!StringUtil.isBlank(codeStr)) {
					JSONObject js = new JSONObject(codeStr);
					JSONObject data = js.getJSONObject("data");
					String msg = StringUtil.getJsonString(data, "message");
					String post_param = StringUtil.getJsonString(data, "post_param");
					synchronized (postList) {
						ATTACHMENTS += msg;
						postList.add(post_param);
					}
				}
				ContentValues res = new ContentValues();
				res.put("codeStr", codeStr);
				ActionFactory.handleAction(res, type, mService);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same upload for reply pictures, feeding REPLYATTACHS and replyList for the next
	 * httpReplybbs.
	 */
	private void replyBBSPictrue(String url, int type) {
		HttpPost httpPost = new HttpPost(url);
		HttpClient client = new DefaultHttpClient();
		File file = new File(mFileSrc);
		MyLog.d(TAG, "bbs image path=" + file.getAbsolutePath());

		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		entity.addPart("Filedata", new FileBody(file));
		try {
			entity.addPart("uid", new StringBody(mUcid));
			entity.addPart("hash", new StringBody(mImageHash));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpPost.setEntity(entity);

		try {
			HttpResponse response = client.execute(httpPost);
			MyLog.d(TAG, "bbs image code="
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader bufIn = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				String codeStr = "";
				String line;
				while ((line = bufIn.readLine()) != null) {
					codeStr += line;
				}
				MyLog.d(TAG, "Line: " + codeStr);
				if (!StringUtil.isBlank(codeStr)) {
					JSONObject js = new JSONObject(codeStr);
					JSONObject data = js.getJSONObject("data");
					String msg = StringUtil.getJsonString(data, "message");
					String post_param = StringUtil.getJsonString(data, "post_param");
					synchronized (replyList) {
						REPLYATTACHS += msg;
						replyList.add(post_param);
					}
				}
				ContentValues res = new ContentValues();
				res.put("codeStr", codeStr);
				ActionFactory.handleAction(res, type, mService);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/*****************************************
	 * 个人中心
	 *****************************************/
	private void httpGetIndividualCenter(String url) {
		// Fetches help and download data for the personal center. Success requires code "0" in the
		// reply; then the download object's title and url are saved as game_name and game_url, and
		// the all_use entries go into the help table.
		HttpGet request = new HttpGet(url);

		String auth = "";
		String saltkey = "";
		String cook = "";
		if (!StringUtil.isBlank(mPrefs.getString("username", ""))) {
			cook = mPrefs.getString("cookiepre", "");
			auth = mPrefs.getString("auth", "");
			saltkey = mPrefs.getString("saltkey", "");
			request.addHeader("cookie", cook + "auth=" + auth + ";" + cook
					+ "saltkey=" + saltkey);
		}

		HttpClient hct = new DefaultHttpClient();
		InputStream itstream = null;
		ContentValues res = new ContentValues();

		try {
			mHttpResponse = hct.execute(request);
			mHttpEntity = mHttpResponse.getEntity();
			itstream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(itstream));
			String line = "";
			String jsonResult = "";
			while ((line = bufferedReader.readLine()) != null)
				jsonResult += line;
			MyLog.d(TAG, jsonResult);

			
			res.put("JsonStringResult", jsonResult);
			String code=StringUtil.getJsonString(new JSONObject(jsonResult), "code");
			if (!TextUtils.isEmpty(code)&&code.equals("0")) {
				// download is read as text and parsed again as an object; when it is absent or
				// empty, game_name and game_url keep their earlier values.
				String info = StringUtil.getJsonString(new JSONObject(jsonResult), "download");
				if (!TextUtils.isEmpty(info)) {
					String game_name = StringUtil.getJsonString(new JSONObject(info), "title");
					String game_url =  StringUtil.getJsonString(new JSONObject(info), "url");
					mPrefs.edit().putString("game_name", game_name).commit();
					mPrefs.edit().putString("game_url", game_url).commit();
				}
				parseHelps(new JSONObject(jsonResult));
				// http_fail_suc is true only when the code is "0"; any other code, including a
				// missing one, reports false.
				res.put("http_fail_suc", true);
			}else{
				res.put("http_fail_suc", false);
			}
			
		} catch (Exception e) {
			res.put("http_fail_suc", false);
			e.printStackTrace();
		} finally {
			ActionFactory.handleAction(res, actiontype, mService);
			if (itstream != null) {
				try {
					itstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}
	/**
	 * Inserts one help row per all_use entry; a JSONException stops at the failing entry and keeps
	 * the rows already inserted.
	 */
	private void parseHelps(JSONObject jsonObject){
		try {
			JSONArray jsonArray=StringUtil.getJsonArray(jsonObject, "all_use");
			for (int i = 0; i < jsonArray.length(); i++) {
				parsehelp(jsonArray.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies id, title, thumb, catid and andpackage as strings into one help row; an unreadable
	 * entry is skipped.
	 */
	private void parsehelp(JSONObject jsonObject){
		ContentValues contentValues=new ContentValues();
		try {
			String id=StringUtil.getJsonString(jsonObject, "id");
			String title=StringUtil.getJsonString(jsonObject, "title");
			String thumb=StringUtil.getJsonString(jsonObject, "thumb");
			String catid=StringUtil.getJsonString(jsonObject, "catid");
			String andpackage=StringUtil.getJsonString(jsonObject, "andpackage");
			
			contentValues.put("id", id);
			contentValues.put("title", title);
			contentValues.put("thumb", thumb);
			contentValues.put("catid", catid);
			contentValues.put("andpackage", andpackage);
			SelritraService.mTabCollection.helpTable.insert(contentValues);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
