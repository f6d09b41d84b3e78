/*
 * Shows the children of one category, either as a list or as a picture grid. The category id and
 * the content type come from the starting intent, and the rows are read through
 * SelritraService.mTabCollection.getContentList. When that query returns no rows, it broadcasts a
 * UI action asking for the children to be downloaded instead of building a view. The bind methods
 * copy each row into mItemMap under its catid and tag the row view with that catid, which the
 * click listeners use to find the row again. Tapping an entry opens NoChildListActivity or another
 * AllStrategyActivity, depending on its child flag, and a rightward swipe closes the screen.
 */
package com.selritra.daotachuanqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.component.MyGestureControl;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class AllStrategyActivity extends AbstractView {

	/**
	 * Content type codes, read from the "target_cont_type" extra and from each row's cont_type.
	 * setUpList shows 1 and 4 as the word list, 2 and 5 as the picture-and-text list, and 3 as the
	 * grid.
	 */
	private static final int TYPE_WORD = 1;
	private static final int TYPE_PICWORD = 2;
	private static final int TYPE_PICTURE = 3;
	private static final int TYPE_DATA = 4;
	private static final int TYPE_VIDEO = 5;
	public AllStrategyActivity mContext;
	public String TAG="allstrategyactivity";
	private TextView mTextView;
	private LinearLayout mContentLL;

	private GridView mGridView;
	private ListView mListView;
	private ActionReceiver mReceiver = null;
	private LayoutInflater mInflater = null;

	/**
	 * Row data filled in by the bind methods and keyed by catid. The click listeners fetch an
	 * entry with the catid stored in the clicked view's content description.
	 */
	private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
	/**
	 * Entry of the row most recently clicked or long-pressed, set by the item listeners in
	 * setUpList.
	 */
	private HashMap<String, Object> mSelectedItem = null;
	private RelativeLayout mOuterLayout;
	private ItemListAdapter listAdapter;
	private ItemGridAdapter gridAdapter;
	/**
	 * Category whose children are shown. onCreate sets it from the intent before setUpList uses it
	 * as the query key.
	 */
	private String parentId;
	
	public LruCache<String, Bitmap> mMemoryCache;

	/**
	 * Builds an LRU bitmap cache capped at one eighth of the heap limit. Both the limit and sizeOf
	 * are measured in kilobytes, so the two values compare in the same unit.
	 */
	private void initMemoryCache() {

		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Example: a 64 MB heap limit gives maxMemory = 65536 KB and a cacheSize of 8192 KB.
		final int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {

				// Row bytes times height is the bitmap's pixel memory, and dividing by 1024 turns
				// it into kilobytes. Example: a 640x480 ARGB_8888 bitmap has 2560 row bytes, so
				// 1228800 bytes, which is 1200 KB.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// The removed bitmap is recycled only when all three hold: the removal was an
				// eviction, the bitmap is not already recycled, and newValue is non-null.
				if (evicted && oldValue != null && !oldValue.isRecycled()
						&& newValue != null) {
					oldValue.recycle();
				} // if
			}
		};
	}

	/**
	 * Empties the cache; evictAll passes every entry through entryRemoved.
	 */
	private void recycleAllBitmaps() {
		if (mMemoryCache != null && mMemoryCache.size() > 0) {

			mMemoryCache.evictAll();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Receivers are registered before the list is built. parentId must be read from the intent
		// before setUpList runs, because the query depends on it.
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.video_list);
		registerReceivers();
		mTextView = (TextView) findViewById(R.id.tv_title);
		mContentLL = (LinearLayout) findViewById(R.id.ll_content);
		mInflater = getLayoutInflater();
		initMemoryCache();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = getIntent();
		parentId = intent.getStringExtra("target_catid");
		MyLog.d(TAG, "catid=" + parentId);
		// If the intent carries no content type, the word list is used.
		int contType = intent.getIntExtra("target_cont_type",TYPE_WORD);
		String catname = intent.getStringExtra("target_catname");
		mTextView.setText(catname);
		// Swipes on the outer layout are handled by MyGestureControl. The layout is also made
		// long-clickable so it receives the full touch sequence.
		MyGestureControl myGestureControl = new MyGestureControl(mContext);
		mOuterLayout = (RelativeLayout) findViewById(R.id.rl_outer);
		mOuterLayout.setOnTouchListener(myGestureControl.getMyOnTouchListener());
		mOuterLayout.setLongClickable(true);
		setUpList(contType);
	}

	/**
	 * Closes the list or grid adapter's cursor before a new one is fetched.
	 */
	private void closeCursor() {
		// Each adapter is set to null after its cursor is closed, so the next setUpList starts
		// with no stale adapter. The list cursor is closed only if it is still open, while the
		// grid cursor is closed without that check.
		if (listAdapter != null && listAdapter.getCursor() != null) {
			if (listAdapter.getCursor() != null && !listAdapter.getCursor().isClosed()) {
				listAdapter.getCursor().close();
			}
			listAdapter = null;
		} // if
		if (gridAdapter != null && gridAdapter.getCursor() != null) {
			gridAdapter.getCursor().close();
			gridAdapter = null;
		}

	}

	/**
	 * mReceiver is set to null after unregistering, so a second call does nothing.
	 */
	private void unregisterReceivers() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		} // if
	}

	/**
	 * Creates the REFRESH_CHILD receiver from ReceiverFactory only if none exists yet. It is then
	 * registered for both the network-fail action and the child-refresh action.
	 */
	private void registerReceivers() {
		if (mReceiver == null) {
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_CHILD);
		}
		IntentFilter filter = new IntentFilter("mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionChildrefresh");
		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Rebuilds the content for the given type. It first closes the previous cursor and queries
	 * parentId, then either requests a download or runs three switches on type: one to pick the
	 * view, one for the adapter, one for the listeners. It is public, so it can be run again on
	 * the same activity.
	 */
	public void setUpList(final int type) {
		MyLog.d(TAG, "setupList()");
		closeCursor();
		// When rows exist, this cursor goes to the adapter built below, and it stays open until
		// closeCursor or onDestroy closes it.
		Cursor cur = SelritraService.mTabCollection.getContentList(parentId);
		if (cur.getCount() == 0) {
			// nothing cached yet: ask for the child items of this category
			Intent it = new Intent("mfdaotachuanqiUIAction");
			it.putExtra("ActionType", UIActionReceiver.TYPE_DOWNLOAD_CHILD);
			it.putExtra("catid", parentId);
			it.putExtra("cont_type", type);
			mContext.sendBroadcast(it);
			// The empty cursor is closed here because no adapter takes ownership of it. No list or
			// grid is added in this case.
			cur.close();
		}  else {
			// Type 4 (data) is listed with the word layout, as in NoChildListActivity.
			switch (type) {
			case TYPE_WORD:
			case TYPE_PICWORD:
			case TYPE_DATA:
			case TYPE_VIDEO:
				// Each call inflates a fresh ListView and replaces whatever the content layout
				// held before.
				mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
				mContentLL.removeAllViews();
				mContentLL.addView(mListView);
				break;
			case TYPE_PICTURE:
				mGridView = (GridView) mInflater.inflate(R.layout.gridview_custom,null);
				mContentLL.removeAllViews();
				mContentLL.addView(mGridView);
				break;
			default:
				MyLog.d(TAG, "no such type");
				break;
			}

			switch (type) {
			case TYPE_WORD:
			case TYPE_DATA:
				// Data rows (type 4) are bound as TYPE_WORD, so they use the item_word layout and
				// show only the name.
				listAdapter = new ItemListAdapter(mContext,R.layout.item_word,cur, TYPE_WORD);
				mListView.setAdapter(listAdapter);
				mListView.setFastScrollEnabled(true);
				MyLog.d(TAG, "the items count="+cur.getCount());
				break;
			case TYPE_PICWORD:
			case TYPE_VIDEO:
				// Video rows (type 5) are bound as TYPE_PICWORD, so they share the item_strategy
				// layout and the thumbnail loading of type 2.
				listAdapter = new ItemListAdapter(mContext,R.layout.item_strategy,cur, TYPE_PICWORD);
				mListView.setAdapter(listAdapter);
				mListView.setFastScrollEnabled(true);
				MyLog.d(TAG, "the items count="+cur.getCount());
				break;
			case TYPE_PICTURE:
				gridAdapter = new ItemGridAdapter(mContext,R.layout.item_grid, cur);
				mGridView.setAdapter(gridAdapter);
				mGridView.setFastScrollEnabled(true);
				MyLog.d(TAG, "the items count="+cur.getCount());
				break;
			default:
				MyLog.d(TAG, "no such type");
				break;
			}
			switch (type) {
			case TYPE_WORD:
			case TYPE_PICWORD:
			case TYPE_DATA:
			case TYPE_VIDEO:
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row view's content description holds the catid that bindListView
						// set, and that catid is the key into mItemMap.
						mSelectedItem = mItemMap.get(view.getContentDescription().toString());
						String catid = mSelectedItem.get("catid").toString();
						String url  = mSelectedItem.get("url").toString();
						// cont_type and cont_style must be numeric strings, because
						// Integer.parseInt throws NumberFormatException on anything else.
						int cType  = Integer.parseInt(mSelectedItem.get("cont_type").toString());
						int cStyle  = Integer.parseInt(mSelectedItem.get("cont_style").toString());
						String catName = mSelectedItem.get("catname").toString();
						String mChild = mSelectedItem.get("child").toString();
						MyLog.d(TAG,"url="+url+"  atname="+catName+"  catid="+catid+"  child="+mChild+"  style="+cStyle);
						// A child value of "0" opens NoChildListActivity with the row's style and
						// type. A value of "1" opens this activity again one level deeper, without
						// a style. Any other value does nothing. Example: child "1" with catid 12
						// starts a new AllStrategyActivity showing category 12's children.
						if (mChild.equals("0")) {
							Intent it = new Intent(mContext, NoChildListActivity.class);
							it.putExtra("target_catid", catid);
							it.putExtra("target_cont_style", cStyle);
							it.putExtra("target_cont_type", cType);
							it.putExtra("target_catname", catName);
							startActivity(it);
						}else if (mChild.equals("1")) {
							Intent it = new Intent(mContext, AllStrategyActivity.class);
							it.putExtra("target_catid", catid);
							it.putExtra("target_cont_type", cType);
							it.putExtra("target_catname", catName);
							startActivity(it);
						}
					}
				});
				// The activity supplies the context menu. The long-click listener below runs first
				// and records the pressed row in mSelectedItem.
				mListView.setOnCreateContextMenuListener(this);
				mListView.setCacheColorHint(Color.TRANSPARENT);
				// The list does not save its instance state, so its scroll position is not
				// restored when the activity is recreated.
				mListView.setSaveEnabled(false);
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (view.getContentDescription() != null) {
							mSelectedItem = mItemMap.get(view.getContentDescription().toString());
						} // if
						// Returning false leaves the long press unconsumed, so the list still goes
						// on to show the context menu.
						return false;
					}
				});
				break;
			case TYPE_PICTURE:
				// Same navigation as the list listener. Here the catid comes from the content
				// description that ItemGridAdapter.bindView sets on each cell.
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mSelectedItem = mItemMap.get(view.getContentDescription().toString());
						String catid = mSelectedItem.get("catid").toString();
						String url  = mSelectedItem.get("url").toString();
						int cType  = Integer.parseInt(mSelectedItem.get("cont_type").toString());
						int cStyle  = Integer.parseInt(mSelectedItem.get("cont_style").toString());
						String catName = mSelectedItem.get("catname").toString();
						String mChild = mSelectedItem.get("child").toString();
						MyLog.d(TAG,"url="+url+"  atname="+catName+"  catid="+catid+"  child="+mChild+"  style="+cStyle+"  stype="+cType);
						if (mChild.equals("0")) {
							Intent it = new Intent(mContext, NoChildListActivity.class);
							it.putExtra("target_catid", catid);
							it.putExtra("target_cont_style", cStyle);
							it.putExtra("target_cont_type", cType);
							it.putExtra("target_catname", catName);
							startActivity(it);
						}else if (mChild.equals("1")) {
							Intent it = new Intent(mContext, AllStrategyActivity.class);
							it.putExtra("target_catid", catid);
							it.putExtra("target_cont_type", cType);
							it.putExtra("target_catname", catName);
							startActivity(it);
						}
					}
				});
				mGridView.setOnCreateContextMenuListener(this);
				mGridView.setCacheColorHint(Color.TRANSPARENT);
				mGridView.setSaveEnabled(false);
				mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (view.getContentDescription() != null) {
							mSelectedItem = mItemMap.get(view.getContentDescription().toString());
						} // if
						// Unconsumed, so the grid still shows its context menu with mSelectedItem
						// already set.
						return false;
					}
				});
				break;
			default:
				MyLog.d(TAG, "no such type");
				break;
			}
		}
		/**
		 * 手势滑动关闭本界面
		 */
		final GestureDetector gestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
		// The detector is attached only when a ListView exists, so grid screens rely on the outer
		// layout's touch listener. Returning the detector's result lets a recognised fling consume
		// the touch.
		if (mListView != null) {
			mListView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				} // onTouch
			});
		} // if

	}

	/**
	 * Evicts the cached bitmaps and unregisters the receiver. It is not an Activity lifecycle
	 * callback, so it runs only when something calls it.
	 */
	public void onDestroyView() {
		super.onDestroy();
		recycleAllBitmaps();
		unregisterReceivers();
	}

	/**
	 * Unregisters the receiver first, then closes whichever adapter cursor is still held.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
		closeCursor();
	}

	/**
	 * Binds one list row. It builds a map from the cursor's columns, stores it in mItemMap under
	 * catid, and fills the row view for the given type.
	 */
	public void bindListView(final View rl, Context context, Cursor cur, int type) {
		int lid = cur.getInt(cur.getColumnIndex("_id"));
		HashMap<String, Object> item = mItemMap.get(lid);
		String catid;
		String parentid;
		String arrchildid;
		String url;
		String catname;
		String image;
		String conttype;
		String contstyle;
		String child;
		if (item == null) {
			catid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catid")));
			parentid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("parentid")));
			arrchildid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("arrchildid")));
			url = StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
			catname = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catname")));
			// Unlike the grid adapter, list rows append "!w640" to the image value. Example:
			// "a.jpg" becomes "a.jpg!w640".
			image = StringUtil.parseNull(cur.getString(cur.getColumnIndex("image")))+"!w640";
			conttype = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_type")));
			contstyle = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_style")));
			child = StringUtil.parseNull(cur.getString(cur.getColumnIndex("child")));
			
			item = new HashMap<String, Object>();

			item.put("catid", catid);
			item.put("parentid", parentid);
			item.put("arrchildid", arrchildid);
			item.put("url", url);
			item.put("catname", catname);
			item.put("image", image);
			item.put("cont_type", conttype);
			item.put("cont_style", contstyle);
			item.put("child", child);
			// Entries are keyed by catid, so two rows with the same catid share one entry, and the
			// later bind wins.
			mItemMap.put(catid, item);

		} else {
			lid = (Integer) item.get("_id");
			catid = (String) item.get("catid");
			parentid = (String) item.get("parentid");
			arrchildid = (String) item.get("arrchildid");
			url = (String) item.get("url");
			catname = (String) item.get("catname");
			image = (String) item.get("image");
			conttype = (String) item.get("cont_type");
			contstyle = (String) item.get("cont_style");
			child = (String) item.get("child");
		} // if

		MyLog.d(TAG, "Bind View lid : " + lid + " catid "
				+ catid + " parentid " + parentid + " url " + url + " type="+conttype);
		// The map also keeps the row view under "View". Cursor adapters reuse row views, so that
		// view may later show a different row.
		item.put("View", rl);
		// The click listeners read this catid back to find the entry.
		rl.setContentDescription(catid);
		switch (type) {
		case TYPE_WORD: {
			TextView tv_name = (TextView) rl.findViewById(R.id.tv_wordname);
			tv_name.setText(catname);
			break;}
		case TYPE_PICWORD:
		case TYPE_VIDEO: {
			// Picture rows load the thumbnail through the ImageLoader singleton and also show the
			// name.
			ImageView image_icon = (ImageView) rl.findViewById(R.id.iv_thumb);
			ImageLoader.getInstance().displayImage(image, image_icon);
			TextView tv_name = (TextView) rl.findViewById(R.id.tv_name);
			tv_name.setText(catname);
			break;}
		// For types other than 1, 2 and 5, the row keeps only its content description and its
		// texts are left unset.
		default:
			MyLog.d(TAG, "no such type");
			break;
		}

	} // bind

	/**
	 * 此类提供数据到当前activity显示
	 */
	public class ItemGridAdapter extends ResourceCursorAdapter {

		/**
		 * Grid cells always inflate item_grid, whatever layout the constructor receives. bindView
		 * mirrors bindListView, except that the image value has no suffix and the picture is
		 * always loaded.
		 */
		private LayoutInflater mInflater = null;
		private Activity mContext = null;
		private int mItemLayoutId = 0;

		public ItemGridAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
			mContext = (Activity) context;
			mItemLayoutId = R.layout.item_grid;
			mInflater = mContext.getLayoutInflater();
		}

		@Override
		public void setViewResource(int layout) {
			super.setViewResource(layout);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View v = mInflater.inflate(mItemLayoutId, parent, false);
			return v;
		}

		@Override
		public void bindView(final View rl, Context context, Cursor cur) {
			int lid = cur.getInt(cur.getColumnIndex("_id"));
			HashMap<String, Object> item = mItemMap.get(lid);
			String catid;
			String parentid;
			String arrchildid;
			String url;
			String catname;
			String image;
			String conttype;
			String contstyle;
			String child;
			if (item == null) {
				catid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catid")));
				parentid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("parentid")));
				arrchildid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("arrchildid")));
				url = StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
				catname = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catname")));
				// No "!w640" suffix here, so grid cells request the image value exactly as stored.
				image = StringUtil.parseNull(cur.getString(cur.getColumnIndex("image")));
				conttype = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_type")));
				contstyle = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_style")));
				child = StringUtil.parseNull(cur.getString(cur.getColumnIndex("child")));
				
				item = new HashMap<String, Object>();

				item.put("catid", catid);
				item.put("parentid", parentid);
				item.put("arrchildid", arrchildid);
				item.put("url", url);
				item.put("catname", catname);
				item.put("image", image);
				item.put("cont_type", conttype);
				item.put("cont_style", contstyle);
				item.put("child", child);
				mItemMap.put(catid, item);

			} else {
				lid = (Integer) item.get("_id");
				catid = (String) item.get("catid");
				parentid = (String) item.get("parentid");
				arrchildid = (String) item.get("arrchildid");
				url = (String) item.get("url");
				catname = (String) item.get("catname");
				image = (String) item.get("image");
				conttype = (String) item.get("cont_type");
				contstyle = (String) item.get("cont_style");
				child = (String) item.get("child");
			} // if

			MyLog.d(TAG, "Bind View lid : " + lid + " catid "
					+ catid + " parentid " + parentid + " url " + url + " image="+image);
			item.put("View", rl);
			rl.setContentDescription(catid);
			ImageView image_icon = (ImageView) rl.findViewById(R.id.iv_thumb);
			ImageLoader.getInstance().displayImage(image, image_icon);
			TextView tv_name = (TextView) rl.findViewById(R.id.tv_name);
			tv_name.setText(catname);
		}

	}

	public class ItemListAdapter extends ResourceCursorAdapter {

		private LayoutInflater mInflater = null;
		private Activity mContext = null;
		private int mType =1;
		private int mItemLayoutId = 0;

		public ItemListAdapter(Context context, int layout, Cursor c, int type) {
			super(context, layout, c);
			mContext = (Activity) context;
			mType = type;
			// Chooses the row layout from the type: item_word for 1, item_strategy for 2 and 5.
			// Any other type leaves mItemLayoutId at 0.
			switch (mType) {
			case TYPE_WORD:
				mItemLayoutId = R.layout.item_word;
				break;
			case TYPE_PICWORD:
			case TYPE_VIDEO:
				mItemLayoutId = R.layout.item_strategy;
				break;
			default:
				MyLog.d(TAG, "no such type");
				break;
			}
			mInflater = mContext.getLayoutInflater();
		}

		@Override
		public void setViewResource(int layout) {
			super.setViewResource(layout);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The layout passed to the constructor is not used here; rows inflate the layout
			// chosen from mType.
			View v = mInflater.inflate(mItemLayoutId, parent, false);
			return v;
		}

		@Override
		public void bindView(final View rl, Context context, Cursor cur) {
			// Passes the row to the activity's bindListView together with this adapter's type,
			// which setUpList has already narrowed to 1 or 2.
			switch (mType) {
			case TYPE_WORD:
				bindListView(rl, context, cur, TYPE_WORD);
				MyLog.d(TAG, "mType="+mType);
				break;
			case TYPE_PICWORD:
				bindListView(rl, context, cur, TYPE_PICWORD);
				MyLog.d(TAG, "mType="+mType);
				break;
			case TYPE_VIDEO:
				bindListView(rl, context, cur, TYPE_VIDEO);
				MyLog.d(TAG, "mType="+mType);
				break;
			default:
				MyLog.d(TAG, "no such type");
				break;
			}
		}
	}

	/**
	 * Turns a mostly horizontal left-to-right fling into a back navigation. Every other gesture
	 * returns false and is left unconsumed.
	 */
	public class MyOnGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		} // onDown

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			if (e1 != null
					&& e2 != null) {
				final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 0;
				// A fling that moves more than 50 pixels vertically is ignored, so vertical
				// scrolling does not close the screen.
				if (Math.abs(e2.getY() - e1.getY()) > 50.0f) {
					return result;
				}
				// Example: a fling from (20, 300) to (180, 320) moves 20 pixels vertically and 160
				// to the right. That is above the 100-pixel minimum, so with any nonzero
				// horizontal velocity the screen closes.
				if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					mContext.onBackPressed();
					mContext.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					// After closing, both events are marked as cancelled, and returning true tells
					// the detector the fling was handled.
					e1.setAction(MotionEvent.ACTION_CANCEL);
					e2.setAction(MotionEvent.ACTION_CANCEL);
					result = true;
				} // if
			} // if
			return result;
		} // onFling

		@Override
		public void onLongPress(MotionEvent e) {
		} // onLongPress

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		} // onScroll

		@Override
		public void onShowPress(MotionEvent e) {
		} // onShowPress

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	} // OnGestureListener

}
