/*
 * Shows the user's profile screen. It reads the nickname, portrait, game name and game URL from
 * the "PrefName" preferences, shows an unread-message badge, and fills a grid with a cursor from
 * SelritraService. initView registers a broadcast receiver, sends a TYPE_INDIVIDUAL_CENTER
 * request, then builds the grid, and refreshGridView lets outside code rebuild it later. bindView
 * caches each row in mItemMap under its id and stores the id in the item view's content
 * description. onItemClick reads that id back to find the row's "andpackage" URL and opens it.
 */
package com.selritra.daotachuanqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.component.CustomGridView;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.BitmapUtil;
import com.selritra.daotachuanqi.utils.PreferencesUtils;
import com.selritra.daotachuanqi.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 个人中心
 */
public class IndividualCenterActivity extends Activity implements
		OnClickListener, OnItemClickListener {
	private static final String TAG = "IndividualCenterActivity";

	/**
	 * Both are reloaded from preferences in initView and onResume, and a blank name is treated as
	 * not logged in.
	 */
	private String image;
	private String name;
	private TextView mName;
	private ImageView mPortrait;
	private SharedPreferences mPrefs;
	private ScrollView mScrollView;
	private RelativeLayout mSelfMsg;
	private RelativeLayout mFavoriteRL;
	private RelativeLayout mSettingRL;
	private CustomGridView mGridView;
	private Toast mToast;
	/**
	 * Read only in initView, and the download click does nothing while it is null or empty.
	 */
	private String game_url;

	private Activity mContext;

	private ActionReceiver mReceiver = null;
	private HelpAdapter mHelpAdapter;
	/**
	 * closeCursor closes the cursor through the adapter, so this field still points at the old
	 * cursor after a close.
	 */
	private Cursor cur;
	/**
	 * Filled by bindView and read by onItemClick, keyed by row id. It is never cleared, so a row
	 * id seen before keeps its first cached values across grid rebuilds.
	 */
	private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
	private HashMap<String, Object> mSelectedItem = null;

	private RelativeLayout mMessageRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
	}

	/**
	 * mContext is set before registerReceivers and requestData because both use it, and the
	 * receiver is registered before the request is broadcast.
	 */
	private void initView() {
		mContext = this;
		registerReceivers();
		requestData();
		SharedPreferences preferences = getSharedPreferences("PrefName",
				MODE_PRIVATE);
		String game_name = preferences.getString("game_name", null);
		game_url = preferences.getString("game_url", null);
		// A null or empty game name leaves the layout's own text in place.
		if (!TextUtils.isEmpty(game_name)) {
			((TextView) findViewById(R.id.game_name)).setText(game_name);
		}

		setMessageCount();

		findViewById(R.id.rl_download).setOnClickListener(this);

		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mGridView = (CustomGridView) findViewById(R.id.gridview_game);
		mGridView.setOnItemClickListener(this);
		findViewById(R.id.rl_share).setOnClickListener(this);
		mSelfMsg = (RelativeLayout) findViewById(R.id.rl_self_msg);
		mMessageRL = (RelativeLayout) findViewById(R.id.rl_message);
		mMessageRL.setOnClickListener(this);
		mSettingRL = (RelativeLayout) findViewById(R.id.rl_setting);
		mFavoriteRL = (RelativeLayout) findViewById(R.id.rl_favorite);
		mPortrait = (ImageView) findViewById(R.id.self_image);
		mName = (TextView) findViewById(R.id.tv_nick);
		// Same "PrefName" file as the game values, here holding the login profile.
		mPrefs = mContext.getSharedPreferences("PrefName", MODE_PRIVATE);
		image = mPrefs.getString("portrait", "");
		name = mPrefs.getString("username", "");
		MyLog.d(TAG, name);
		if (StringUtil.isBlank(name)) {
			mName.setText(R.string.tv_nologin);
		} else
			mName.setText(name);
		// An empty portrait string is passed on unchanged when no portrait is stored.
		ImageLoader.getInstance().displayImage(image, mPortrait,
				BitmapUtil.getDisplayImageOptions());
		mFavoriteRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, FavoriteActivity.class);
				startActivity(it);
			}
		});
		mSettingRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SettingActivity.class);
				startActivity(it);
			}
		});

		mSelfMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the name captured at the last initView or onResume, so the choice between
				// login and profile follows the stored username.
				if (StringUtil.isBlank(name)) {

					Intent it = new Intent(mContext, LoginActivity.class);
					startActivity(it);

				} else {
					Intent it = new Intent(mContext, SelfMessageActivity.class);
					startActivity(it);
				}
			}
		});

		// Runs last because it needs mGridView and mScrollView, which are assigned above.
		setUpGridView();
	}

	private void requestData() {
		Intent intent = new Intent("mfdaotachuanqiUIAction");
		intent.putExtra("ActionType", UIActionReceiver.TYPE_INDIVIDUAL_CENTER);
		// Sent through the application context, and no package is set on this intent.
		mContext.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * One Toast is reused, so quick repeat calls change its text instead of queuing new toasts.
	 */
	public void showToast(int res) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, res, Toast.LENGTH_SHORT);
		}
		mToast.setText(res);
		mToast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the profile on every return to the screen, so values stored while another
		// activity was in front are shown.
		mPrefs = mContext.getSharedPreferences("PrefName", MODE_PRIVATE);
		image = mPrefs.getString("portrait", "");
		name = mPrefs.getString("username", "");
		MyLog.d(TAG, name);
		setMessageCount();
		ImageLoader.getInstance().displayImage(image, mPortrait);
		if (StringUtil.isBlank(name)) {
			mName.setText(R.string.tv_nologin);
		} else
			mName.setText(name);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_message:
			Intent intent = new Intent(this, SystemMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_share:
			share();
			break;
		case R.id.rl_download:
			// Opens game_url with a VIEW intent when it is set.
			if (!TextUtils.isEmpty(game_url)) {
				Intent intent_game = new Intent();
				intent_game.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(game_url);
				intent_game.setData(content_url);
				startActivity(intent_game);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver and the grid cursor are both released here.
		unregisterReceivers();
		closeCursor();
	}

	private void unregisterReceivers() {
		// The null check makes repeat calls do nothing.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private void registerReceivers() {
		// The receiver is created once and reused, and it listens for the network-fail and
		// individual-center actions.
		if (mReceiver == null)
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_HELP);
		IntentFilter filter = new IntentFilter(
				"mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionIndividualCenter");
		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Public entry for rebuilding the grid from a fresh cursor.
	 */
	public void refreshGridView() {
		setUpGridView();
	}

	/**
	 * 设置GridView参数
	 */
	public void setUpGridView() {
		// The previous adapter's cursor is closed before it is replaced, so rebuilds do not leave
		// cursors open.
		closeCursor();

		cur = SelritraService.mTabCollection.getHelps();
		mHelpAdapter = new HelpAdapter(mContext,
				R.layout.item_gridview_strategy, cur);
		mGridView.setAdapter(mHelpAdapter);

		// Posted so the scroll reset runs after the current UI pass, once the new adapter is in
		// place, keeping the page at its top.
		mScrollView.post(new Runnable() {

			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		});

	}

	/**
	 * Closes the adapter's cursor only if it is still open, then drops the adapter. With no
	 * adapter it does nothing.
	 */
	private void closeCursor() {
		if (mHelpAdapter != null && mHelpAdapter.getCursor() != null) {
			if (!mHelpAdapter.getCursor().isClosed()) {
				mHelpAdapter.getCursor().close();
			}
			mHelpAdapter = null;
		}
	}

	/**
	 * 分享
	 */
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommend));
		// Shows a chooser titled with this activity's title, carrying the share subject and the
		// recommend text.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// bindView set the content description to the row id, and that id is the key into
		// mItemMap.
		mSelectedItem = mItemMap.get(v.getContentDescription().toString());
		String url = mSelectedItem.get("andpackage").toString();
		MyLog.e(TAG, url);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);

	}

	/**
	 * Inflates item_gridview_strategy for each row.
	 */
	public class HelpAdapter extends ResourceCursorAdapter {

		public HelpAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cur) {
			// The id is read first because it is the cache key, and every other column is read
			// only on a cache miss.
			String id = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("id")));
			String catid;
			String title;
			String thumb;
			String andpackage;
			HashMap<String, Object> item = mItemMap.get(id);
			if (item == null) {
				catid = StringUtil.parseNull(cur.getString(cur
						.getColumnIndex("catid")));
				title = StringUtil.parseNull(cur.getString(cur
						.getColumnIndex("title")));
				thumb = StringUtil.parseNull(cur.getString(cur
						.getColumnIndex("thumb")));
				andpackage = StringUtil.parseNull(cur.getString(cur
						.getColumnIndex("andpackage")));
				item = new HashMap<String, Object>();
				item.put("catid", catid);
				item.put("title", title);
				item.put("thumb", thumb);
				item.put("andpackage", andpackage);
				item.put("id", id);
				mItemMap.put(id, item);
			} else {
				// On a cache hit, all shown values come from the map instead of the cursor.
				id = item.get("id").toString();
				catid = item.get("catid").toString();
				title = item.get("title").toString();
				thumb = item.get("thumb").toString();
				andpackage = item.get("andpackage").toString();
			}

			// Carries the row id to onItemClick.
			view.setContentDescription(id);
			((TextView) view.findViewById(R.id.strategy_name)).setText(title);
			ImageView icon = ((ImageView) view.findViewById(R.id.strategy_icon));
			ImageLoader.getInstance().displayImage(thumb, icon);

		}
	}

	public void setMessageCount() {
		/** 设置未读消息提醒 */
		int messageNum = PreferencesUtils.getMessageCount(this);
		// A count of 0 hides the badge with INVISIBLE, which keeps its space. Any other count, for
		// example 3, is shown as "3".
		if (messageNum == 0) {
			/** 没有消息时，消息条数不显示 */
			findViewById(R.id.message_count).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.message_count).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.message_count))
					.setText(String.valueOf(messageNum));
		}
	}

}
