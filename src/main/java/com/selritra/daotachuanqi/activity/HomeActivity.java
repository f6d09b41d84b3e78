/*
 * Shows the home screen. It builds a horizontally paged banner from head-picture rows and a grid
 * of strategy buttons from strategy-list rows, both read as cursors from
 * SelritraService.mTabCollection. Taps become intents for web pages, category lists, search,
 * settings or the forum screen. onCreate sets up a Volley ImageLoader over a small in-memory
 * LruCache, registers a broadcast receiver, builds both views and then broadcasts a request for
 * fresh strategy data; refreshStrategy rebuilds both views. Banner state lives in parallel arrays
 * indexed by page, and grid rows live in mItemMap, keyed by the listorder that each grid cell
 * carries as its content description.
 */
package com.selritra.daotachuanqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.component.CustomGridView;
import com.selritra.daotachuanqi.component.ScrollLayout;
import com.selritra.daotachuanqi.component.ScrollViewForDynamicHorizontalScrollLayout;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.PreferencesUtils;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.util.HashMap;

public class HomeActivity extends AbstractView {

	private static final String TAG = "HomeActivity";

	/**
	 * Holds this activity so the anonymous listeners below can use it as the Context for intents,
	 * broadcasts and new views.
	 */
	private HomeActivity mContext = null;
	private ItemListAdapter listAdapter;
	private ActionReceiver mReceiver = null;

	/**
	 * Page the banner opens on when it is built; nothing here changes it, so the banner starts on
	 * its first image.
	 */
	private int pageGetFirst = 0;

	/**
	 * Grid rows keyed by listorder; each value holds the row's columns as strings plus "View", the
	 * cell most recently bound for that row.
	 */
	private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
	/**
	 * Row last tapped or long-pressed in the grid, looked up in mItemMap through the cell's
	 * content description.
	 */
	private HashMap<String, Object> mSelectedItem = null;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long mExitTime = 0;

	private ScrollViewForDynamicHorizontalScrollLayout mScrollView;
	private ScrollLayout scrollLayout;
	private CustomGridView mGridView;
	/**
	 * Parallel arrays with one entry per head-picture row, in cursor order, so index i describes
	 * banner page i.
	 */
	private String[] imageUrls;
	private String[] redirectStrings;
	private String[] redirecttypeStrings;
	private String[] catIDStrings;
	private ImageView[] mScrollLayoutImageView;
	private LinearLayout mLittlePointRelativeLayout;
	private RelativeLayout settingBT;
	private ImageView mLittlePointImageView;
	/**
	 * Number of banner pages; setCurrentPage draws no dots when it is exactly 1.
	 */
	private int mPageCount;
	private LinearLayout searchLL;
	private TextView mTextViewCount;
	public LruCache<String, Bitmap> mMemoryCache;

	/**
	 * Loads a grid icon. bindGridView sets the icon's content description to the row's listorder,
	 * so the row whose listorder is "A" gets the bundled bbs_button drawable and no download. Any
	 * other icon is fetched through imageLoader, with blank shown while loading and on error.
	 */
	private void loadImageByVolley(String imageUrl, ImageView mImageView) {
		if (mImageView.getContentDescription() != null
				&& mImageView.getContentDescription().equals("A")) {

			mImageView.setImageResource(R.drawable.bbs_button);
		} else {
			// The listener field is overwritten on each call, but each get receives the listener
			// created just before it, so earlier requests keep their own target view.
			listener = ImageLoader.getImageListener(mImageView,
					R.drawable.blank, R.drawable.blank);
			imageLoader.get(imageUrl, listener);
		}
	}

	/**
	 * Banner images use the picture drawable both as the placeholder and as the error image.
	 */
	private void loadBannerImageByVolley(String imageUrl, ImageView mImageView) {

		listener = ImageLoader.getImageListener(mImageView,
				R.drawable.picture, R.drawable.picture);
		imageLoader.get(imageUrl, listener);

	}

	private ImageLoader.ImageListener listener;
	private ImageLoader imageLoader;
	private LruCache<String, Bitmap> lruCache;
	RequestQueue requestQueue;
	ImageLoader.ImageCache imageCache;

	/**
	 * Loads the image of one banner page only when that page becomes current, so pages are fetched
	 * lazily; imageUrls stays null until showHeadPic finds at least one row.
	 */
	private void setContentPicture(int page) {
		if (imageUrls != null) {
			loadBannerImageByVolley(imageUrls[page],
					mScrollLayoutImageView[page]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		registerReceivers();

		requestQueue = Volley.newRequestQueue(mContext);
		// With the default sizeOf, LruCache counts entries, so at most 20 bitmaps stay in memory;
		// the ImageCache adapter below lets Volley's ImageLoader read and write this cache.
		lruCache = new LruCache<String, Bitmap>(20);
		imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				lruCache.put(key, value);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		imageLoader = new ImageLoader(requestQueue, imageCache);
		// The layout must be set before setMessageCount and the findViewById calls that follow,
		// because they look up views inside it.
		setContentView(R.layout.home_activity);
		setMessageCount();

		mScrollView = (ScrollViewForDynamicHorizontalScrollLayout) findViewById(R.id.scrollview);
		searchLL = (LinearLayout) findViewById(R.id.ll_search);
		searchLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent search = new Intent(mContext, SearchActivity.class);
				startActivity(search);
			}
		});
		scrollLayout = (ScrollLayout) findViewById(R.id.sl_dynamic_horizontal);
		mLittlePointRelativeLayout = (LinearLayout) findViewById(R.id.ll_littlepoint);
		// Needs scrollLayout and mLittlePointRelativeLayout, which are assigned just above.
		showHeadPic();

		settingBT = (RelativeLayout) findViewById(R.id.bt_setting);
		settingBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent setting = new Intent(mContext,
						IndividualCenterActivity.class);
				startActivity(setting);
			}
		});

		upDateList();

		// Runs after the grid and banner are built from stored data; results come back through the
		// actions registered in registerReceivers.
		getStrategy();

	}

	// 广播通知服务获取攻略数据
	private void getStrategy() {
		// The service listens for this action and fetches the strategy data.
		Intent intent = new Intent("mfdaotachuanqiUIAction");
		intent.putExtra("ActionType", UIActionReceiver.TYPE_DOWNLOAD_STRATEGY);
		mContext.sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(mContext, R.string.exit, Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Builds the banner from the head-picture cursor. With one row the dots are hidden and looping
	 * is off; with several rows the dots show and the banner loops. With zero rows only the cursor
	 * is closed and visibility is left as it was.
	 */
	public void showHeadPic() {

		Cursor c = SelritraService.mTabCollection.getHeadPic();
		if (c.getCount() == 1) {
			mLittlePointRelativeLayout.setVisibility(View.GONE);
			scrollLayout.setLoop(false);
		} else if (c.getCount() > 1) {
			mLittlePointRelativeLayout.setVisibility(View.VISIBLE);
			scrollLayout.setLoop(true);
		}
		if (c.getCount() > 0) {
			scrollLayout.setVisibility(View.VISIBLE);
		}
		mPageCount = c.getCount();// 添加小圆点
		MyLog.d(TAG, "headpic cur.getcount=" + c.getCount());

		// 只有至少返回一张图片才执行后面
		if (c.getCount() != 0) {

			// A fresh cursor sits before its first row, so it must be moved there before reading
			// columns.
			c.moveToFirst();

			imageUrls = new String[c.getCount()];
			redirectStrings = new String[c.getCount()];
			redirecttypeStrings = new String[c.getCount()];
			catIDStrings = new String[c.getCount()];
			for (int i = 0; i < c.getCount(); i++) {
				String urlTemp = StringUtil.parseNull(c.getString(c
						.getColumnIndex("image")));

				String redirect = StringUtil.parseNull(c.getString(c
						.getColumnIndex("redirect")));

				String redirect_type = StringUtil.parseNull(c.getString(c
						.getColumnIndex("redirect_type")));

				String catid = StringUtil.parseNull(c.getString(c
						.getColumnIndex("catid")));
				imageUrls[i] = urlTemp;
				MyLog.d(TAG, "imageUrls=" + imageUrls[i]);
				redirectStrings[i] = redirect;
				redirecttypeStrings[i] = redirect_type;
				catIDStrings[i] = catid;
				c.moveToNext();

			}
			c.close();

			mScrollLayoutImageView = new ImageView[imageUrls.length];
			DisplayMetrics dm = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int pixelw = dm.widthPixels;// 获取屏幕分辨率宽度
			// Integer 16:9 height from the screen width; for example, a width of 1080 gives 1080 *
			// 9 / 16 = 607 pixels.
			int trueH = pixelw * 9 / 16;// 获得轮播图按照16:9的比例缩放后的height的值
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pixelw, trueH);
			RelativeLayout.LayoutParams paramR = new RelativeLayout.LayoutParams(
					pixelw, trueH);
			scrollLayout.setLayoutParams(paramR);
			// Clears the old pages so that a rebuild from refreshStrategy does not add duplicates.
			scrollLayout.removeAllViews();
			for (int i = 0; i < imageUrls.length; i++) {
				mScrollLayoutImageView[i] = new ImageView(mContext);
				mScrollLayoutImageView[i]
						.setImageResource(R.drawable.picture);
				mScrollLayoutImageView[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
				mScrollLayoutImageView[i].setLayoutParams(params);

				scrollLayout.addView(mScrollLayoutImageView[i]);

				// The page index is stored as the content description, and the click handler
				// parses it back to select entries in the parallel arrays.
				mScrollLayoutImageView[i].setContentDescription(String.valueOf(i));
				mScrollLayoutImageView[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								MyLog.d(TAG, "v.getContentDescription="
										+ v.getContentDescription()); // 当前页的tag

								int k = Integer.valueOf((String) v
										.getContentDescription());

								// Redirect type "0" opens WebPageView with redirect as its URL.
								// Type "1" treats redirect as a category id and looks it up with
								// getItem; child "1" opens AllStrategyActivity and child "0" opens
								// NoChildListActivity. Any other type does nothing.
								if (redirecttypeStrings[k].equals("0")) {

									// 点击后跳转到一个WEBivew页面
									Intent it = new Intent(mContext,
											WebPageView.class);
									it.putExtra("target_catid", catIDStrings[k]);

									String url = redirectStrings[k];
									it.putExtra("target_url", url);
									MyLog.d(TAG, "headpic url=" + url);
									it.putExtra("Portrait", true);
									startActivity(it);

								} else if (redirecttypeStrings[k].equals("1")) {

									String catid = redirectStrings[k];

									Cursor c = SelritraService.mTabCollection
											.getItem(catid);

									c.moveToFirst();
									String child = c
											.getString(c
													.getColumnIndex("child"));

									// cont_type and cont_style must hold integer strings, because
									// parseInt throws NumberFormatException otherwise.
									int cType = Integer
											.parseInt(c.getString(c
													.getColumnIndex("cont_type")));

									int cStyle = Integer
											.parseInt(c.getString(c
													.getColumnIndex("cont_style")));

									String catName = c.getString(c
											.getColumnIndex("catname"));
									c.close();

									if (child.equals("1")) {
										Intent it = new Intent(mContext,
												AllStrategyActivity.class);
										it.putExtra(
												"target_catid",
												catid);
										it.putExtra(
												"target_cont_type",
												cType);
										it.putExtra(
												"target_catname",
												catName);
										startActivity(it);

									} else if (child.equals("0")) {
										Intent it = new Intent(mContext,
												NoChildListActivity.class);
										it.putExtra("target_catid",
												catid);
										it.putExtra(
												"target_cont_style",
												cStyle);
										it.putExtra(
												"target_cont_type",
												cType);
										it.putExtra(
												"target_catname",
												catName);
										startActivity(it);

									}

								}

							}
						});
			}
			// Sets the starting page, draws its dots and loads only that page's image; other pages
			// keep the placeholder until they are shown.
			scrollLayout.mCurrentScreen = pageGetFirst;
			setCurrentPage(pageGetFirst);
			setContentPicture(scrollLayout.mCurrentScreen);
			// Replaces the listener of the first page shown with one that reads the index from
			// scrollLayout.mCurrentScreen instead of the content description; the redirect
			// dispatch is the same.
			mScrollLayoutImageView[scrollLayout.mCurrentScreen]
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int k = scrollLayout.mCurrentScreen;

							if (redirecttypeStrings[k].equals("0")) {

								// 点击后跳转到一个WEBivew页面
								Intent it = new Intent(mContext,
										WebPageView.class);
								it.putExtra("target_catid", catIDStrings[k]);

								String url = redirectStrings[k];
								it.putExtra("target_url", url);
								MyLog.d(TAG, "headpic url=" + url);
								it.putExtra("Portrait", true);
								startActivity(it);

							} else if (redirecttypeStrings[k].equals("1")) {

								String catid = redirectStrings[k];

								Cursor c = SelritraService.mTabCollection
										.getItem(catid);

								c.moveToFirst();
								String child = c.getString(c
										.getColumnIndex("child"));

								int cType = Integer.parseInt(c.getString(c
										.getColumnIndex("cont_type")));

								int cStyle = Integer.parseInt(c.getString(c
										.getColumnIndex("cont_style")));

								String catName = c.getString(c
										.getColumnIndex("catname"));
								c.close();

								if (child.equals("1")) {
									Intent it = new Intent(mContext,
											AllStrategyActivity.class);
									it.putExtra(
											"target_catid",
											catid);
									it.putExtra(
											"target_cont_type",
											cType);
									it.putExtra(
											"target_catname",
											catName);
									startActivity(it);

								} else if (child.equals("0")) {
									Intent it = new Intent(mContext,
											NoChildListActivity.class);
									it.putExtra("target_catid",
											catid);
									it.putExtra(
											"target_cont_style",
											cStyle);
									it.putExtra("target_cont_type",
											cType);
									it.putExtra("target_catname",
											catName);
									startActivity(it);

								}

							}

						}
					});
			// On each page change, redraws the dots and loads that page's image.
			scrollLayout.setPageListener(new ScrollLayout.PageListener() {

				@Override
				public void page(int page) {

					setCurrentPage(page);
					setContentPicture(page);
					MyLog.d(TAG, "page=" + page);
				}
			});

		} else {
			// Even with no rows, the cursor is closed here.
			c.close();
		}

	}

	// 设置小圆点
	protected void setCurrentPage(int page) {

		if (mPageCount != 1) {
			mLittlePointRelativeLayout.removeAllViews();
			for (int i = 0; i < imageUrls.length; i++) {
				mLittlePointImageView = new ImageView(mContext);
				mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item);
				mLittlePointImageView.setId(i);
				if (mLittlePointImageView.getId() == page) {
					mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item_true);
				}
				mLittlePointRelativeLayout.addView(mLittlePointImageView);
			}

		}
	}

	@Override
	public void onDestroy() {
		MyLog.d(TAG, "onDestroy()!");

		// Unregisters the receiver before closing the grid cursor and destroying the activity.
		unregisterReceivers();
		if (listAdapter != null) {
			listAdapter.getCursor().close();
		}
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void unregisterReceivers() {
		// Clears mReceiver after unregistering, so a second call does nothing.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void registerReceivers() {
		// The receiver is created once through the factory and reused; the same instance handles
		// both the network-failure and the strategy-refresh actions.
		if (mReceiver == null) {
			mReceiver = ReceiverFactory
					.create(ActionType.REFRESH_STRATEGY);
		}

		IntentFilter filter = new IntentFilter("mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionStrategyRefresh");
		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Rebuilds the grid from the strategy-list cursor with a new ItemListAdapter and sets all of
	 * the grid's listeners. It is called from onCreate and from refreshStrategy.
	 */
	public void upDateList() {
		mGridView = (CustomGridView) findViewById(R.id.gridview_home);
		mGridView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		Cursor cur = SelritraService.mTabCollection.getStrategyList();
		int count = cur.getCount();
		MyLog.d(TAG, "count=" + count);
		// The cursor of the grid's previous adapter is closed as the new one takes over.
		if (listAdapter != null) {
			listAdapter.getCursor().close();
		}
		listAdapter = new ItemListAdapter(mContext,
				R.layout.item_gridview_home, cur);
		mGridView.setAdapter(listAdapter);
		mGridView.setFastScrollEnabled(true);

		// Posted so that it runs after the current work on the view's message queue, which returns
		// the outer scroll view to the top once the grid has its new content.
		mScrollView.post(new Runnable() {

			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				// The cell's content description is its listorder, set in bindGridView. listorder
				// "A" opens BBSActivity. Otherwise button_type "1" opens a category screen chosen
				// by child, button_type "0" opens a web page whose URL is button_value, and "2"
				// does nothing.
				mSelectedItem = mItemMap.get(view.getContentDescription()
						.toString());
				String listorder = mSelectedItem.get("listorder").toString();// 判断点击的按钮是否为论坛按钮
				String catid = mSelectedItem.get("catid").toString();

				// 发现按钮单独设置的
				if (listorder.equals("A")) {

					Intent it = new Intent(mContext, BBSActivity.class);
					startActivity(it);
				} else {

					String button_type = mSelectedItem.get("button_type")
							.toString();
					String button_value = mSelectedItem.get("button_value")
							.toString();

					if (button_type.equals("1")) {
						int cType = Integer.parseInt(mSelectedItem.get(
								"cont_type").toString());

						int cStyle = Integer.parseInt(mSelectedItem.get(
								"cont_style").toString());
						String catName = mSelectedItem.get("name").toString();
						String mChild = mSelectedItem.get("child").toString();

						if (mChild.equals("0")) {
							Intent it = new Intent(mContext,
									NoChildListActivity.class);
							it.putExtra("target_catid", button_value);
							it.putExtra("target_cont_style", cStyle);
							it.putExtra("target_cont_type", cType);
							it.putExtra("target_catname", catName);

							startActivity(it);

						} else if (mChild.equals("1")) {
							Intent it = new Intent(mContext,
									AllStrategyActivity.class);
							it.putExtra("target_catid",
									button_value);
							it.putExtra("target_cont_type",
									cType);
							it.putExtra("target_catname",
									catName);
							startActivity(it);
						}
					} else if (button_type.equals("0")) {

						Intent it = new Intent(mContext, WebPageView.class);
						it.putExtra("target_url", button_value);
						it.putExtra("target_catid", catid);
						it.putExtra("Portrait", true);
						startActivity(it);

					} else if (button_type.equals("2")) {
					}
				}
				// Hides the update badge in this cell only; the count stored in mItemMap is
				// unchanged, so a later rebind can show it again.
				view.findViewById(R.id.update_count).setVisibility(View.INVISIBLE);
			}
		});

		// Registers this activity to build the grid's context menu. The long-click handler below
		// stores the pressed row and returns false, so the press is not consumed and the context
		// menu can still open.
		mGridView
				.setOnCreateContextMenuListener(this);
		mGridView.setCacheColorHint(Color.TRANSPARENT);
		mGridView.setSaveEnabled(false);
		mGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 长按gridview的item
						if (view.getContentDescription() != null) {
							mSelectedItem = mItemMap.get(view
									.getContentDescription().toString());

						}

						return false;
					}

				});
	}// upDateList()

	public void setMessageCount() {
		// A count of 0 hides the badge; any other value is shown as its number. The method runs in
		// onCreate and again in onResume, so the badge reflects changes made while another screen
		// was open.
		int messageNum = PreferencesUtils.getMessageCount(this);

		mTextViewCount = (TextView) findViewById(R.id.new_msg_point_layout);

		if (messageNum == 0) {
			mTextViewCount.setVisibility(View.INVISIBLE);
		} else {
			mTextViewCount.setVisibility(View.VISIBLE);
			mTextViewCount.setText(String.valueOf(messageNum));
		}
	}

	/**
	 * Cursor adapter for the home grid. newView always inflates item_gridview_home, whatever
	 * layout is passed to the constructor, and bindView passes each row to bindGridView.
	 */
	public class ItemListAdapter extends ResourceCursorAdapter {

		private LayoutInflater mInflater = null;
		private Activity mContext = null;
		private int mType = 1;
		private int mItemLayoutId = 0;

		public ItemListAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
			this.mContext = (Activity) context;

			mItemLayoutId = R.layout.item_gridview_home;
			mInflater = mContext.getLayoutInflater();
		}

		@Override
		public void setViewResource(int layout) {
			super.setViewResource(layout);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflating with the parent but without attaching lets the grid's layout params apply
			// while the adapter view adds the cell itself.
			View v = mInflater.inflate(mItemLayoutId, parent, false);
			return v;
		}

		@Override
		public void bindView(View rl, Context context, Cursor cur) {
			bindGridView(rl, context, cur);
		}
	}

	/**
	 * Binds one grid cell from the cursor's current row. Each column goes through
	 * StringUtil.parseNull and is gathered into a map stored in mItemMap under listorder, so a
	 * later row with the same listorder replaces the earlier entry.
	 */
	public void bindGridView(View rl, Context context, Cursor cur) {
		String listorder, catid, name, image, youkuid;
		String button_type, button_value, cont_type, cont_style, child, update_count;

		int lid = cur.getInt(cur.getColumnIndex("_id"));
		HashMap<String, Object> item = mItemMap.get(lid);
		if (item == null) {

			catid = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("catid")));
			youkuid = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("youkuid")));
			listorder = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("listorder")));
			name = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("name")));
			image = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("image")));
			button_type = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("button_type")));
			button_value = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("button_value")));

			cont_type = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("cont_type")));
			cont_style = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("cont_style")));
			child = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("child")));
			update_count = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("update_count")));

			item = new HashMap<String, Object>();
			item.put("listorder", listorder);
			item.put("catid", catid);
			item.put("youkuid", youkuid);
			item.put("name", name);
			item.put("image", image);

			item.put("button_type", button_type);
			item.put("button_value", button_value);
			item.put("cont_type", cont_type);
			item.put("cont_style", cont_style);
			item.put("child", child);
			item.put("update_count", update_count);
			mItemMap.put(listorder, item);

		} else {
			lid = (Integer) item.get("_id");
			listorder = (String) item.get("listorder");
			catid = (String) item.get("catid");
			youkuid = (String) item.get("youkuid");
			name = (String) item.get("name");
			image = (String) item.get("image");

			button_type = (String) item.get("button_type");
			button_value = (String) item.get("button_value");
			cont_type = (String) item.get("cont_type");
			cont_style = (String) item.get("cont_style");
			child = (String) item.get("child");
			update_count = (String) item.get("update_count");
		}

		MyLog.d(TAG, "Bind View lid : " + lid + " listorder " + listorder);

		// The entry keeps the cell it was last bound to, since grid cells are reused across rows.
		item.put("View", rl);

		// The listorder stored here is the key that the click and long-click handlers use to find
		// this row in mItemMap.
		rl.setContentDescription(listorder);
		
		TextView tv_name = (TextView) rl.findViewById(R.id.strategy_name);
		tv_name.setText(name);

		ImageView icon = (ImageView) rl.findViewById(R.id.strategy_icon);
		// The same listorder lets loadImageByVolley recognise the "A" cell and show the bundled
		// icon.
		icon.setContentDescription(listorder);
		loadImageByVolley(image, icon);

		TextView tv_update_count = (TextView) rl.findViewById(R.id.update_count);
		// An empty update_count hides the badge, as does "0"; any other integer is shown. A
		// non-numeric value makes parseInt throw.
		if (!TextUtils.isEmpty(update_count)) {
			if (Integer.parseInt(update_count) == 0) {
				tv_update_count.setVisibility(View.INVISIBLE);
			} else {
				tv_update_count.setText(update_count);
				tv_update_count.setVisibility(View.VISIBLE);
			}
		} else {
			tv_update_count.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Rebuilds the grid first and then the banner, both from the current contents of
	 * mTabCollection.
	 */
	public void refreshStrategy() {
		upDateList();
		showHeadPic();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setMessageCount();
	}
}
