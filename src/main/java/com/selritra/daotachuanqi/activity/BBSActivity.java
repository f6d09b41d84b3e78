/*
 * Shows the forum thread list and opens a thread when a row is tapped. On create and on every
 * resume it broadcasts a list request and shows a loading panel; updateBBSlist rebuilds the
 * ListView from the cursor SelritraService.mTabCollection returns, closing the previous cursor
 * first. ItemListAdapter binds each row and records its fields in mItemMap under the thread id,
 * which it also sets as the row's content description. The click handler uses that description to
 * find the fields and pass them on. Cover images go through an LruCache sized in kilobytes.
 */
package com.selritra.daotachuanqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.DateUtil;
import com.selritra.daotachuanqi.utils.LruCacheImageViewLoaderForActivity;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.util.HashMap;

/**
 * Forum thread list screen. It asks for the list by broadcast, then fills a ListView from a cursor
 * that SelritraService provides.
 */
public class BBSActivity extends AbstractView {

	private static final String TAG = "BBSActivity";
	private LayoutInflater mInflater;
    private BBSActivity mContext;
    private ListView mListView;
    private LinearLayout mContentLL;
    private RelativeLayout mLoad;
    private RelativeLayout mFavoriteRL;
    private RelativeLayout mMessageRL;
    private RelativeLayout mSelfMsg;
    private SharedPreferences mPrefs;
    private RelativeLayout mSettingRL;
    private ItemListAdapter listAdapter;
    private Toast mToast;
    private RelativeLayout mImagePost;
    /**
     * Row fields keyed by the tid string, written in bindView and read back by the item click
     * handler through the row view's content description.
     */
    private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
    private HashMap<String, Object> mSelectedItem = null;
    private ActionReceiver mReceiver = null;
    /**
     * Holds cover bitmaps for the list; sizes are counted in kilobytes, matching sizeOf below.
     */
    public LruCache<String, Bitmap> mMemoryCache;
    
    /**
     * The cache gets one eighth of the heap limit in KB: a 64 MB limit is 65536 KB, giving 8192 KB
     * of bitmaps.
     */
    private void initMemoryCache() {
        final int memClass = (int)(Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = memClass / 8;
        
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division in KB, so a 200x100 ARGB_8888 bitmap (800 row bytes) counts as
                // 800*100/1024 = 78.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                    Bitmap oldValue, Bitmap newValue) {
                if (evicted && oldValue != null && !oldValue.isRecycled() && newValue != null) {
                    oldValue.recycle();
                }
            }
        };
    }
    
    private void recycleAllBitmaps() {
        // evictAll runs only when the cache holds something, so an empty or missing cache is left
        // alone.
        if (mMemoryCache != null && mMemoryCache.size() > 0) {
            mMemoryCache.evictAll();
        }
    }
    
    /**
     * The adapter reference is cleared only when it held a cursor; call this before building a new
     * adapter so the old cursor is closed.
     */
    private void closeCursor() {	// 若之前有Cursor存在，则关闭之
        if (listAdapter != null) {
            if (listAdapter.getCursor() != null) {
                if (! listAdapter.getCursor().isClosed()) {
                    listAdapter.getCursor().close();
                }
                listAdapter = null;
            }
        }
    }
    
    private void registerReceivers() { // 表示Activity对哪类广播感兴趣 
        // An existing receiver is reused, so calling this again does not create a second one.
        if (mReceiver == null) {
            mReceiver = ReceiverFactory.create(ActionType.REFRESH_GET_BBSLIST);
        }

        // One receiver handles both the network failure action and the list reply action.
        IntentFilter filter = new IntentFilter("mfdaotachuanqiActionNetworkFail");
        filter.addAction("mfdaotachuanqiActionGetBbslist");
        mContext.registerReceiver(mReceiver, filter);//调用了BBSActivity添加到BroadcastReceiver为BBSActivity定义的属性mReceiver
    }

    private void unregisterReceivers() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Nulling the field makes a second call a no-op instead of unregistering twice.
            mReceiver = null;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 mContext = this;
		 // Made once and reused by showToast, which only swaps the text, so messages replace each
		 // other rather than creating new toasts.
		 mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		 super.onCreate(savedInstanceState);
		 mInflater = mContext.getLayoutInflater();
		 mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 // Registered before sendBBSlist runs below, so a reply to that request has a receiver to
		 // arrive at.
		 registerReceivers();			// 注册广播接收器
		 initMemoryCache();				// 初始化图片缓存
		 mPrefs = mContext.getSharedPreferences("PrefName", MODE_PRIVATE);//这些是存放用户的信息的本地文件
	     setContentView(R.layout.bbs);
	     //从bbs.xml 文件中得到的
	     mContentLL = (LinearLayout)findViewById(R.id.ll_main);// 找到主显示区域  
	     mImagePost=(RelativeLayout) findViewById(R.id.rl_post);
	     mLoad=(RelativeLayout) findViewById(R.id.ll_load);
	     // Stays visible until removetip hides it; onResume shows it again.
	     mLoad.setVisibility(View.VISIBLE);
	     mImagePost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// An empty stored username counts as not logged in, so the user goes to
				// LoginActivity instead of PostActivity.
				if(mPrefs.getString("username", "").equals("")){
					showToast(R.string.login_first);
					Intent it = new Intent(mContext, LoginActivity.class);
					startActivity(it);
				}
				else{
					Intent it = new Intent(mContext, PostActivity.class);
					startActivity(it);
				}
				
			}
		});
	     // onResume also calls sendBBSlist, so a fresh start sends the request twice.
	     sendBBSlist();
		
	}


	/**
	 * Requests the forum list through the shared UI action. The reply arrives
	 * through the registered receiver.
	 */
	public void sendBBSlist(){
		Intent intent = new Intent("mfdaotachuanqiUIAction");
		intent.putExtra("ActionType", UIActionReceiver.TYPE_GET_BBSLIST);
		mContext.sendBroadcast(intent);
	}

	public void updateBBSlist(){
        // Each call discards the old ListView and inflates a new one into the main area.
        mContentLL.removeAllViews();// 清除主区域内容
        mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);		
        mContentLL.addView(mListView);
        mListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;	 // 设置ListView于主显示区域LinearLayout之间充满关系   
		// The old cursor is closed before a new one is fetched so the previous list's cursor is
		// released.
		closeCursor();				// 若之前有Cursor存在，则关闭之
		Cursor cur = SelritraService.mTabCollection.getBBSList();
		MyLog.d(TAG,"bbslist item count="+cur.getCount());
        listAdapter = new ItemListAdapter(mContext, R.layout.bbslist_item, cur);
        mListView.setAdapter(listAdapter);
        mListView.setFastScrollEnabled(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	
        	public void onItemClick(AdapterView<?> adapter, View view, int position,
        			long id) {
        		// The content description was set to the row's tid in bindView, so it is the key
        		// into mItemMap.
        		mSelectedItem = mItemMap.get(view.getContentDescription().toString());
        		String tid = mSelectedItem.get("tid").toString();//文章的id
        		String replies = mSelectedItem.get("replies").toString();
        		String time = mSelectedItem.get("dbdateline").toString();
        		String title = mSelectedItem.get("subject").toString();
        		Intent it = new Intent(mContext, PostsContentActivity.class);//跳PostsContentActivity界面
        		it.putExtra("tid", tid);//文章的id
        		it.putExtra("time", time);
        		it.putExtra("replies", replies);
        		it.putExtra("title", title);
				startActivity(it);
        	}
        	
        });
		
	}

	public void showToast(int res) {
        mToast.setText(res);
        mToast.show();
    }
	
	@Override
	public void onDestroy() {
		// Teardown order: drop cached bitmaps, stop receiving broadcasts, then close the list
		// cursor.
		MyLog.d("BBSActivity","onDestroy()!");

        recycleAllBitmaps();			// 回收ListView中的图片资源
        unregisterReceivers();		// 注销广播接收器
        closeCursor();				// 关闭列表的Cursor
        
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is requested again on every resume, so returning from a post or thread screen
		// refreshes it.
		sendBBSlist();
		mLoad.setVisibility(View.VISIBLE);
	}
	/**
	 * Hides the loading panel; nothing in this class calls it, so it is meant to be called once
	 * the list has arrived.
	 */
	public void removetip(){
		mLoad.setVisibility(View.GONE);
	}
/**
 * Binds thread rows from the cursor; it shares mItemMap and mMemoryCache with the enclosing
 * activity.
 */
public	class ItemListAdapter extends ResourceCursorAdapter {
		
	    private LayoutInflater mInflater = null;
	    private int mItemLayoutId = 0;
	    /**
	     * Shadows the activity's mContext; the constructor casts the given context, so it must be
	     * an Activity.
	     */
	    private Activity mContext = null;	//不是 BBSActivity 因为传入的context是在构造函数中
	    
	   
		public ItemListAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
			mContext = (Activity)context;
			// The layout argument goes only to the superclass; rows are always inflated from
			// bbslist_item.
			mItemLayoutId = R.layout.bbslist_item;
			mInflater = mContext.getLayoutInflater();
		}

		public void setViewResource(int layout) {
	        super.setViewResource(layout);
	    }

		public View newView(Context context, Cursor cursor, ViewGroup parent) {
	        View v = mInflater.inflate(mItemLayoutId, parent, false);

	        return v;
		}

		public void bindView(View itemView, Context context, Cursor cur) {
		    int lid = cur.getInt(cur.getColumnIndex("_id"));		// 获取ID
		    String tid = "";			// 文章id
			String subject = "";		// 文章标题
			String summary="";
			String author = "";			// 用户名 
			 String replies = "";		// 评论数
			 String dbdateline="";		// 发布时间 时间戳格式
			 String thumb = "";			// 封面地址
			 
	        // mItemMap is looked up with the integer _id here, while new entries are stored under
	        // the tid string below.
	        HashMap<String, Object> item = mItemMap.get(lid);
	        
	        // Every column is read through StringUtil.parseNull before being copied into a new map
	        // for this row.
	        if (item == null){		// 如果Hash中没有存在的话，则从游标中取出来
	        	tid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("tid")));
	        	subject=StringUtil.parseNull(cur.getString(cur.getColumnIndex("subject")));
	        	summary=StringUtil.parseNull(cur.getString(cur.getColumnIndex("summary")));
	        	author=StringUtil.parseNull(cur.getString(cur.getColumnIndex("author")));
	        	replies=StringUtil.parseNull(cur.getString(cur.getColumnIndex("replies")));
	        	dbdateline=StringUtil.parseNull(cur.getString(cur.getColumnIndex("dbdateline")));
	        	thumb=StringUtil.parseNull(cur.getString(cur.getColumnIndex("thumb")));
	        	
	        	item = new HashMap<String, Object>();
	        	item.put("tid", tid);
	        	item.put("subject", subject);
	        	item.put("summary", summary);
	        	item.put("author",author);
	        	item.put("replies", replies);
	        	item.put("dbdateline", dbdateline);
	        	item.put("thumb", thumb);
	        	// Stored under tid so the click handler can find it from the view's content
	        	// description.
	        	mItemMap.put(tid, item);
	        } else {				// 如果Hash中有存在的话，那么就直接从Hash中取
	        	lid = (Integer) item.get("_id");
	        	tid = (String) item.get("tid");
	        	subject=(String) item.get("subject");
	        	summary=(String) item.get("summary");
	        	author=(String) item.get("author");
	        	replies=(String) item.get("replies");
	        	dbdateline=(String) item.get("dbdateline");
	        	thumb=(String) item.get("thumb");
	        }
	        
	        MyLog.d(TAG, "Bind View lid : " + lid + " catid " + tid+"  author="+author+"  title="+subject+"  replies="+replies+"  time="+dbdateline+"  thumb="+thumb+" summary="+summary) ;
	        item.put("View", itemView);								// 将View保存到Hash中
	        // Links this view to its mItemMap entry for onItemClick.
	        itemView.setContentDescription(tid);				// 将tid作为View的明文描述
	        ImageView image_icon =(ImageView) itemView.findViewById(R.id.iv_image);			// 获取封面图片
	        //默认图片显示
	        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture);
	        DisplayMetrics dm = new DisplayMetrics();
	        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	float density  = mContext.getResources().getDisplayMetrics().density;
	        // Image width is screen width minus 40dp, height 16:9 of that: 1080 px at density 3
	        // gives 1080-120 = 960 by 540.
	        int pixelw = dm.widthPixels-(int)(40*density);
	        int pixelh = (pixelw*9)/16;
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pixelw, pixelh);
	        params.setMargins((int)(15*density), (int)(12*density), 0, (int)(10*density));
	        image_icon.setLayoutParams(params);
	        image_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        image_icon.setAdjustViewBounds(true);
	        // Rows without a thumb path hide the image entirely, so the text moves up.
	        if (StringUtil.isBlank(thumb)) {
	        	image_icon.setVisibility(View.GONE);
	        }
	        else {
	        	 // The thumb path is appended to the forum base address and loaded through
	        	 // mMemoryCache at half the view size, 480x270 in the example above.
	        	 image_icon.setVisibility(View.VISIBLE);
	        	 // 用Lru缓存加载图片
		        LruCacheImageViewLoaderForActivity.loadImage(mContext, image_icon, "http://bbs.gameforum.example/"+thumb,
		                mMemoryCache, bitmap, pixelw/2, pixelh/2);
	        }
	       TextView tv_summary=(TextView) itemView.findViewById(R.id.tv_summary);
	       tv_summary.setText(summary);
	        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_title);
	        tv_name.setText(subject);
	        TextView tv_replies=(TextView) itemView.findViewById(R.id.tv_replies);
	        tv_replies.setText(replies+"  ");
			TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
	        long mCurrentTime = System.currentTimeMillis();
	        MyLog.d(TAG, "base="+mCurrentTime);
			// dbdateline holds seconds and is multiplied by 1000 for milliseconds; Long.parseLong
			// rejects an empty or non-numeric value with NumberFormatException.
			String time=DateUtil.getDisplaytime(Long.parseLong(dbdateline)*1000, mCurrentTime, mContext);
	        tv_time.setText(time+"  ");						// 设置发布时间，用不同格式显示
	        TextView tv_author=(TextView)itemView.findViewById(R.id.tv_author);
	        tv_author.setText(author+"  ");
		}
	}
  
}
