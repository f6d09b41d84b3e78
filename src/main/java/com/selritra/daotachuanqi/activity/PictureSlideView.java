/*
 * Shows one set of pictures as horizontally swiped pages, reading image URLs and captions from a
 * local database cursor keyed by a "catid-id" string taken from the launching intent. onCreate
 * sets the layout for the current orientation and builds the pages at once when rows exist,
 * otherwise it sends a broadcast. showView wires the bottom bar (back, favourite, like, share,
 * comment) and adds one ImageView per URL plus a trailing page that opens the next set in the same
 * parent list. A page listener keeps the caption and image loading in step with the page shown.
 * Decoded bitmaps sit in a kilobyte-sized LruCache that is emptied on destroy, and the current
 * page index survives configuration changes through onRetainNonConfigurationInstance.
 */
package com.selritra.daotachuanqi.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.component.DynamicHorizontalScrollLayout;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.LruCacheImageViewLoaderForActivity;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.util.ArrayList;

public class PictureSlideView extends AbstractView{
	/**
	 * The activity itself, used as the Context and outer reference inside the anonymous listeners.
	 */
	private PictureSlideView mContext;
	private ActionReceiver mReceiver = null;
	public static final int LOADING = 1001;
	private String[] imageUrls;
	private String[] textAlt;
	/**
	 * Holds one ImageView per entry of imageUrls at the same index; setContentPicture loads the
	 * image for a page into the matching slot.
	 */
	private ImageView[] mScrollLayoutImageView = null;
	private ProgressDialog mDownloadProgressDialog = null;
	private ArrayList<String> imageThumbUrls2 = new ArrayList<String>();
	private ArrayList<String> imageUrls2 = new ArrayList<String>();
	private DynamicHorizontalScrollLayout scrollLayout;
	private String id;
	private String sCatId; 
	public static CookieManager cookieManager;
	private static final String TAG = "PictureSlideView";
	private String catid;
	private static final String ua = "SelriTraAPP_RADISH";
	private LinearLayout mBack, mFavor, mComment , mZan, mShare;         //返回，收藏，评论，赞，分享
	private TextView mPictureCount ,pictureText, title;
	private String[] catName;
	private String[] mCatid;
	private String[] titles;
	private String newCatid;
   	private String parentid;
	private View view;
	public LruCache<String, Bitmap> mMemoryCache;
	private String mTitle="";
	private ArrayList<ImageView> images;
	/**
	 * pageGetFirst is the page to show after a configuration change (0 on a fresh start); the
	 * static pageGet tracks the page currently shown and is what gets retained and passed to
	 * ImageDetailsActivity.
	 */
	private int pageGetFirst;
	private static int pageGet;
    private Button mBackButton;
    private Button mSaveButton;
	
	private Toast mToast;

	/**
	 * Sizes the cache at one eighth of the heap in kilobytes, e.g. a 64 MB max heap gives 65536 KB
	 * and a cache of 8192 KB.
	 */
	private void initMemoryCache() {
		// Maximum memory available to the VM, in kilobytes.
		final int memClass = (int)(Runtime.getRuntime().maxMemory()/1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = memClass / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			 @Override
		     protected int sizeOf(String key, Bitmap bitmap) {
		            // The cache size will be measured in kilobytes rather than number
		            // of items.

		            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		      }

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				if(evicted && oldValue != null && !oldValue.isRecycled() && (newValue != null)) {
					oldValue.recycle();
				}
			}
		};
	}
	
	private void recycleAllBitmaps() {
		if(mMemoryCache != null && mMemoryCache.size()>0) {
			// evictAll removes every entry, so the cache holds no bitmaps once the activity is
			// destroyed.
			mMemoryCache.evictAll();
		}
	}
	
	
	@SuppressLint("ShowToast") @Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, which is why it precedes setOrientation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		
		// register receivers
		registerReceivers();

		initMemoryCache();				
		setOrientation();
		// Non-null only when the activity is recreated after a configuration change; it is the
		// Integer page returned by onRetainNonConfigurationInstance.
		Object data = getLastNonConfigurationInstance();	
		if(data != null) 
		{	
			MyLog.d(TAG,"objectData");
			pageGetFirst = (Integer)data;
		}
		MyLog.d(TAG,"pageGetFirst="+pageGetFirst);
		// One Toast is created here and reused by showToast, so a new message replaces the text of
		// the shown toast instead of queuing another.
		mToast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
		//获取列表传递的Intent,获取id，查询数据库
		Intent intent = getIntent();
		catid=intent.getStringExtra("target_catid");
		MyLog.d(TAG,"catid="+catid);	
		// The extra is split on "-": for "12-345", sCatId becomes "12" and id becomes "345", the
		// two keys of the picture query.
		String[] spid = catid.split("-");
			sCatId = spid[0];
			id = spid[1];
		MyLog.d(TAG,"sCatId="+sCatId);
		MyLog.d(TAG,"splitId="+id);
		Cursor cur = SelritraService.mTabCollection.getPictureSlide(sCatId,id); 
		MyLog.d(TAG,"cur.getcount="+cur.getCount());
		MyLog.d(TAG,"sCatId="+sCatId);
		MyLog.d(TAG,"id="+id);
		// When no rows are cached locally, a broadcast asks for this slide set; the view
		// is built only later, when refreshGetList is called again.
		if(cur.getCount() != 0)
		{			
			refreshGetList();
			
		}			
		else
		{	
			Intent intent2 = new Intent("mfdaotachuanqiUIAction");
			intent2.putExtra("ActionType", UIActionReceiver.TYPE_GET_PICTURE_SLIDE);
			intent2.putExtra("id", id);
			intent2.putExtra("catid", sCatId);

			mContext.getApplicationContext().sendBroadcast(intent2);// send broadcast
		}
		// The cursor is only used for its row count here; refreshGetList opens its own query.
		cur.close();

	}


	
	@Override
	public Object onRetainNonConfigurationInstance() {
		MyLog.d(TAG, "pageGet="+pageGet);
		// pageGet is static; each set resets it to its first page when it is shown.
		return pageGet;
	}
	
	private void unregisterReceivers() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}		
	
	private void registerReceivers() {
		if (mReceiver == null) {
			// The receiver listens for the network-fail and picture-refresh actions registered just
			// below.
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_GET_PICTURE_SLIDE);
		}		
		// Both the network-fail and refresh actions are delivered to the same receiver created
		// above.
		IntentFilter filter = new IntentFilter(
				"mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionGetPictureSlideRefresh");
		mContext.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Re-queries the set, takes the title from the first row, then copies each row's url and alt
	 * into parallel arrays indexed by page before building the view.
	 */
	public void refreshGetList(){
		MyLog.d(TAG,"refreshGetList()");
		Cursor cur = SelritraService.mTabCollection.getPictureSlide(sCatId,id);
		MyLog.d(TAG,"cur.getcount="+cur.getCount()+" sCatId="+sCatId);
		// The cursor starts before the first row, so this move is needed before reading the title;
		// the loop then advances once per row with moveToNext.
		cur.moveToFirst();
		mTitle = StringUtil.parseNull(cur.getString(cur.getColumnIndex("title")));
		imageUrls=new String[cur.getCount()];
		textAlt =new String[cur.getCount()];
		for(int i=0;i<cur.getCount();i++){
			
			String urlTemp = StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
			String alt = StringUtil.parseNull(cur.getString(cur.getColumnIndex("alt")));
			MyLog.d(TAG,"urlTemp="+urlTemp);
			// Each URL gets the "!w640" suffix, so "a.jpg" is stored as "a.jpg!w640".
			imageUrls[i] = urlTemp + "!w640";
			textAlt[i] = alt;
			cur.moveToNext();
			}
		showView();					
		cur.close();
	}
	
	private void showView() 
	{
		MyLog.d(TAG,"showView");
		// Calling setOrientation again sets a fresh content view, so the pages below are added to
		// an empty layout each time showView runs.
		setOrientation();
		
		mBack = (LinearLayout)findViewById(R.id.ll_bottom_back);
		mFavor = (LinearLayout)findViewById(R.id.ll_bottom_favor);
		mZan = (LinearLayout)findViewById(R.id.ll_bottom_zan);
		mShare = (LinearLayout)findViewById(R.id.ll_bottom_share);
		mComment = (LinearLayout)findViewById(R.id.ll_bottom_comment);
		// Favourite state is keyed by the full catid string, not by the split parts.
		Cursor isfavor = SelritraService.mTabCollection.checkFavoriteItem(catid);
		MyLog.d(TAG,"isfavor.getCount()="+isfavor.getCount());
		if(isfavor.getCount() != 0){
			mFavor.setSelected(true);
		}else{
			mFavor.setSelected(false);
		}
		isfavor.close();
		
		mBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
		mFavor.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				//收藏按钮事件
				Cursor cur = SelritraService.mTabCollection.checkFavoriteItem(catid);
				// Toggles the favourite: an existing row is deleted; otherwise a row is inserted
				// and re-queried, and the button is selected and the success toast shown only if
				// the row is found.
				if(cur.getCount() != 0){
					SelritraService.mTabCollection.db.delete("favorite", "catid=?", new String[]{catid});
					showToast(R.string.favorite_cancel);
					mFavor.setSelected(false);
				}else{
					ContentValues cv = new ContentValues();
						cv.put("catid",catid);
					SelritraService.mTabCollection.favoriteTable.insert(cv);
					MyLog.d(TAG,"iscatid="+catid);
					Cursor isF = SelritraService.mTabCollection.checkFavoriteItem(catid);
					MyLog.d(TAG,"isF.getCount()="+isF.getCount());
					if(isF.getCount() !=0){
						showToast(R.string.favorite_suc);
						mFavor.setSelected(true);
					}
					isF.close();
				}
				cur.close();
				}});
		mZan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				//赞  按钮事件
				showToast(R.string.waiting_update);
				}});
		mShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				//分享按钮事件
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommend));
				// The share sheet carries only the fixed subject and recommend strings, with the
				// activity title as chooser title.
				startActivity(Intent.createChooser(intent, getTitle()));
				
				}});
		mComment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				//评论按钮事件
				
				Intent intent = new Intent();
				intent.setClass(PictureSlideView.this, CommentActivity.class);
				intent.putExtra("catid", catid);
				startActivity(intent);
				}});
	
		
		
	    scrollLayout = (DynamicHorizontalScrollLayout) findViewById(R.id.ScrollLayoutDemo);
	    
	    mPictureCount = (TextView)findViewById(R.id.tvPictureCount);
	    
	    mPictureCount.setText(mTitle);
	    pictureText = (TextView)findViewById(R.id.pic_title);
	    scrollLayout.setOutBoundary(true);
		
		// Pages 0 to n-1 are the pictures, and page n is the trailing next-set page added after
		// this loop.
		mScrollLayoutImageView = new ImageView[imageUrls.length];
		for (int i = 0; i < imageUrls.length; i++)
		{
			mScrollLayoutImageView[i] = new ImageView(mContext);
			mScrollLayoutImageView[i]
					.setImageResource(R.drawable.picture);
			scrollLayout.addView(mScrollLayoutImageView[i]);
			mScrollLayoutImageView[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ImageDetailsActivity.class);
					// pageGet is read when the image is clicked, so the details screen opens at
					// the page shown then.
					intent.putExtra("page", pageGet);
					intent.putExtra("length", imageUrls.length);
					intent.putExtra("imageUrls", imageUrls);
					startActivity(intent);
				}
			});
		}
		// The "next set" page follows the pictures.
		view = getLayoutInflater().inflate(R.layout.picture_next, scrollLayout, false);
		scrollLayout.addView(view);
		// Runs after the trailing page is inflated, because it writes the next set's name into a
		// TextView inside that page.
		data();
		
		// Restores the retained page: loads its image, moves the scroll layout there, sets the
		// caption and records it as pageGet.
		setContentPicture(pageGetFirst);
		scrollLayout.mCurrentScreen=pageGetFirst;
		setCurrentPage(pageGetFirst);
		pageGet = pageGetFirst;
		
		scrollLayout.setPageListener(new DynamicHorizontalScrollLayout.PageListener() {
			
			@Override
			public void page(int page) {
				MyLog.d(TAG, "page="+page);
				// Any page index at or past the picture count is the trailing page, which hides
				// the caption and arms its click handler.
				if(page < imageUrls.length){
					pageGet = page;
					pictureText.setVisibility(View.VISIBLE);
					setCurrentPage(page);
					setContentPicture(page);
				}
				else{
					pageGet = page;
					pictureText.setVisibility(View.INVISIBLE);
					
					final RelativeLayout rlClick =(RelativeLayout) view.findViewById(R.id.rl_click);
					// The click listener is set again each time the trailing page is reached; each
					// call replaces the previous one.
					rlClick.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							MyLog.d(TAG, "onclick");
							Cursor cur = SelritraService.mTabCollection.getContentList(parentid);
							// Finds the current set among the parent's siblings and opens the
							// following one; with mCatid {"1-1","1-2","1-3"} and catid "1-2" it
							// launches "1-3", while for "1-3" it shows the end-of-list toast.
							for(int i=0;i<cur.getCount();i++){
								if(catid.equals(mCatid[i]) && (i+1)<cur.getCount()){
									
										String[] spid = mCatid[i+1].split("-");
											sCatId = spid[0];
											id = spid[1];
											newCatid = mCatid[i+1];
									MyLog.d(TAG,"shortCatid="+sCatId);
									MyLog.d(TAG,"shortId="+id);
									MyLog.d(TAG,"newcatid="+newCatid);
									
									//添加点击图片观看下一组图片
									Intent intent = new Intent(PictureSlideView.this, PictureSlideView.class);
									intent.putExtra("target_catid",newCatid);
									intent.putExtra("parentid", parentid);
									startActivity(intent);
									// Finishing replaces this set with the next one instead of
									// stacking activities.
									finish();
								} else if(catid.equals(mCatid[cur.getCount()-1])){
									showToast(R.string.end_page);
								}
							}
							cur.close();
						}
						
					});
					
				}
			}
		});
	}
	
	
	
	/**
	 * Loads the parent's list of sets in cursor order into catName and mCatid, then puts the name
	 * of the set after the current one on the trailing page; if the current set is last, that
	 * TextView keeps its layout text.
	 */
	private void data(){
		MyLog.d(TAG, "data()");
		TextView TextViewCatName = (TextView) view.findViewById(R.id.pic_catname);
		
		Intent intent = getIntent();
		parentid= intent.getStringExtra("parentid");
		MyLog.d(TAG, "par="+parentid);
		
		Cursor cur = SelritraService.mTabCollection.getContentList(parentid);
		MyLog.d(TAG, "cur.getCount()="+cur.getCount());
		cur.moveToFirst();
		catName = new String[cur.getCount()];
		mCatid = new String[cur.getCount()];
		for(int i=0;i<cur.getCount();i++){
			
			String catname = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("catname")));
			String cat_id = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("catid")));
			MyLog.d(TAG,"catname="+catname);
			catName[i] = catname;
			mCatid[i] = cat_id;
			cur.moveToNext();
		}
		for(int x=0;x<cur.getCount();x++){
			if(catid.equals(mCatid[x]) && (x+1)<cur.getCount()){
				MyLog.d(TAG, "catName="+catName[x+1]);
				TextViewCatName.setText(catName[x+1]);
			}
		}
		
		cur.close();
	}
		
		private void setContentPicture(int page) 
		{
			// Only picture pages load an image; the trailing page index is ignored.
			if(page < imageUrls.length) 
			{
							if(imageUrls == null) 
							{
								MyLog.d(TAG,"imageUrl is null");
							} 
							else 
							{
				
								MyLog.d(TAG,"setContentPicture page "+page+" imageurl "+imageUrls[page]);
								// The placeholder bitmap is decoded on each call and handed to the
								// loader together with the target size.
								Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture);
								DisplayMetrics metrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(metrics);
								// Width is screen width minus 18 px and height is 193 dp; on a
								// 1080 px screen with density 3 this gives 1062 x 579, and the
								// loader receives half of each, 531 x 289.
								int pixelw =metrics.widthPixels -18;
								final float scale = mContext.getResources().getDisplayMetrics().density;
								int pixelh = (int) (193 * scale);
								MyLog.d(TAG, "pixelw="+pixelw+" pixelh="+pixelh);
            //加载图片
								LruCacheImageViewLoaderForActivity.loadImage(mContext,mScrollLayoutImageView[page],
										imageUrls[page], mMemoryCache, bitmap,pixelw/2,pixelh/2);
		
							}
			}
	}
	
	
	protected void setCurrentPage(int page) {
		if(page < imageUrls.length){
			// Caption format is position/total, two spaces, then the alt text, e.g. page 0 of 5
			// with alt "x" shows "1/5  x".
			pictureText.setText((page + 1) + "/" + imageUrls.length + "  " + textAlt[page]);
			MyLog.d(TAG,"setCurrentPage page "+page+" imageurl "+imageUrls[page]);
			}else {
				pictureText.setVisibility(View.INVISIBLE);
			}
		}
		@Override
		public void onDestroy()
		{
			MyLog.d(TAG,"onDestroy()!");
			
			// Receivers are unregistered and the cache emptied before the superclass teardown.
			unregisterReceivers();

			recycleAllBitmaps();
			
			super.onDestroy();
			
		}
		
		/*==========显示toast
		 * */
		public void showToast(int res){
			// Reuses the single Toast from onCreate, replacing its text before showing it.
			mToast.setText(res);
			mToast.show();
		}
		/**
		 * 设置屏幕方向
		 */
	public void setOrientation(){
			//获取当前屏幕的方向
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.horizontal_picture_slide);
				MyLog.d(TAG,"hor");
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setContentView(R.layout.picture_slide);
				MyLog.d(TAG,"ver");
			}
		}
		
}
