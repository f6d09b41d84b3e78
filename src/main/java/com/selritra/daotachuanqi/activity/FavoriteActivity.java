/*
 * Shows the saved favorites as a list read from SelritraService.mTabCollection, or a text message
 * when there are none. onCreate, onResume and the delete menu action each query the favorite list
 * again, then either rebuild the list through setupListView or show the word text and hide the
 * container. setupListView closes the previous adapter cursor and attaches a new ListView and
 * FavoriteItemListAdapter, whose bindView hands each row to bindListView. That method fills
 * mItemMap and tags each row view with its catid, so the tap and long-press listeners can find the
 * row's data. A tap opens a video, web page or picture slides; a long press sets mSelectedItem for
 * the delete context menu.
 */
package com.selritra.daotachuanqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.table.FavoriteTable;
import com.selritra.daotachuanqi.utils.BitmapUtil;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class FavoriteActivity extends AbstractView {

    private static final String TAG = "FavoriteActivity";

    private ListView mListView = null;
    /**
     * Replaced on each setupListView call. Its cursor stays open while the list is shown and is
     * closed only through closeCursor.
     */
    private FavoriteItemListAdapter mAdapter;
    private FavoriteActivity mContext;
    private LayoutInflater mInflater;
    private LinearLayout mContentLL;
    private TextView wordTextView;

    public FavoriteTable favoriteTable;
    public LruCache<String, Bitmap> mMemoryCache;

    // 广播接收器
    private ActionReceiver mReceiver = null;

    protected boolean isFirstClick = true;

    private HashMap<String, SoftReference<Bitmap>> mAvatarMap = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Keyed by catid. bindListView writes the entries and the click listeners read them back through
     * the view's content description, which is also set to catid.
     */
    private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
    /**
     * Set by the tap and long-press listeners. onCreateContextMenu adds the delete entry only when
     * this is non-null, and onContextItemSelected reads its catid.
     */
    private HashMap<String, Object> mSelectedItem = null;

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.video);
        this.mContentLL = (LinearLayout) findViewById(R.id.ll_content);

        mInflater = getLayoutInflater();

        wordTextView = (TextView)findViewById(R.id.word);

        // This cursor only decides between the list and the empty message. setupListView opens its
        // own cursor for the adapter, so this one is closed right after the check.
        Cursor cur = SelritraService.mTabCollection.getFavoriteList();
        MyLog.d(TAG, "cur.getcount="+cur.getCount());

        /*
         * 收藏夹列表不为空时显示此页面，为空时显示文字
         */
        if (cur.getCount()>0) {
        	this.setupListView();
        	wordTextView.setVisibility(View.GONE);
        } else {
        	wordTextView.setVisibility(View.VISIBLE);
        	// The list container is only hidden, never removed. A later call of setupListView
        	// shows it again with the rows inside.
        	mContentLL.setVisibility(View.INVISIBLE);
        }
        cur.close();
    }

    // Activity关闭时注销广播接收器
    @Override
    public void onDestroy() {
        MyLog.d(TAG, "onDestroy()!");

        this.unregisterReceivers();
        // Closes the adapter's cursor, which stays open for as long as the list is shown.
        this.closeCursor();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Cursor cur = SelritraService.mTabCollection.getFavoriteList();
        if (cur.getCount()>0) {
        	this.setupListView();
        	wordTextView.setVisibility(View.GONE);
        } else {
        	wordTextView.setVisibility(View.VISIBLE);
        	mContentLL.setVisibility(View.INVISIBLE);
        }
        cur.close();
    }

    /**
     * 逐一注销所有的 广播接收器.
     */
    private void unregisterReceivers() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver); // 注销 action 广播接收器
            mReceiver = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void closeCursor() {
        // The adapter reference is dropped only when it had a cursor. With a null cursor the
        // adapter is kept.
        if (this.mAdapter != null) {
            if (this.mAdapter.getCursor() != null) {
                if (!this.mAdapter.getCursor().isClosed()) {
                    this.mAdapter.getCursor().close();
                }
                this.mAdapter = null;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (this.mSelectedItem == null) {
            MyLog.d(TAG, "mSelectedItem is null!");
        } else {
            // The delete menu is inflated only when a long press has already set mSelectedItem.
            this.getMenuInflater().inflate(R.menu.lists_context_menu_del, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean flag = true;
        String catid = mSelectedItem.get("catid").toString();
        MyLog.d(TAG, "catid="+catid);

        // The favorite row is deleted before the menu item id is examined, so any item handled by
        // this method removes the selected catid.
        SelritraService.mTabCollection.db.delete("favorite", "catid=?", new String[] {catid+""});
        BitmapUtil.showToast(mContext, R.string.favorite_del);
        
        // The list is rebuilt from a fresh query so the deleted row disappears. If it was the last
        // row, the empty message is shown instead.
        Cursor cur = SelritraService.mTabCollection.getFavoriteList();
        if (cur.getCount()>0) {
        	this.setupListView();
        	wordTextView.setVisibility(View.GONE);
        } else {
        	wordTextView.setVisibility(View.VISIBLE);
        	mContentLL.setVisibility(View.INVISIBLE);
        }
        cur.close();
        
        switch (item.getItemId()) {
            case R.id.item_delete:
            MyLog.d(TAG, "delete");
                break;
            default:
                flag = super.onContextItemSelected(item);
                break;
        }
        return flag;
    }

    public void setupListView() {
        // A new ListView is inflated on every call and replaces whatever the container held, so
        // the adapter and listeners are attached afresh each time.
        this.mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
        this.mContentLL.removeAllViews();
        this.mContentLL.addView(this.mListView);
        this.mContentLL.setVisibility(View.VISIBLE);
        // Set after addView, because the ListView only has layout params once it has been added to
        // the container.
        this.mListView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
        // 关闭之前的数据游标
        this.closeCursor();
        Cursor cur = SelritraService.mTabCollection.getFavoriteList();

        mAdapter = new FavoriteItemListAdapter(mContext,
                R.layout.item_strategy_list, cur);

        this.mListView.setAdapter(mAdapter);
        this.mListView.setFastScrollEnabled(true);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                if (view.getContentDescription()!=null) {
                    mSelectedItem = mItemMap.get(view.getContentDescription().toString());
                    // Values come back as Objects. catid, url and youkuid always hold a String
                    // because bindListView passes them through StringUtil.parseNull.
                    String catid = mSelectedItem.get("catid").toString();
                    
                    //to judge whether catid exists in the fast list or not
                	Cursor c = SelritraService.mTabCollection.checkFastList(catid);
                    MyLog.d(TAG, "catidFav="+catid);
                    
                    String url = mSelectedItem.get("url").toString();
                    String youkuid = mSelectedItem.get("youkuid").toString();
                    MyLog.d(TAG, "url="+url);
                    
                    // A catid found in the fast list is treated as style 0, whatever its stored
                    // style. Otherwise cont_style is parsed: "1" gives 1 and opens the picture
                    // slides. Any value other than 0 or 1 opens nothing.
                    int sty = 0;
                    if (c.getCount()!=0) {
                    	sty=0;
                    } else {
	                   	String constyle = mSelectedItem.get("cont_style").toString();
	                    sty = Integer.parseInt(constyle);
                    }
                    c.close();
                    MyLog.d(TAG, "sty="+sty);
                    
                    if (sty == 0) {  // when content_style is common text, open VideoActivity or WebView
        		            	
                    	// For style 0, a non-blank youkuid plays the video. A blank youkuid opens
                    	// the web page for catid and url instead.
                    	if ( StringUtil.isNotBlank(youkuid)) {
                    		Intent it = new Intent(mContext, VideoActivity.class);
                            it.putExtra("youku_id", youkuid);
                            startActivity(it);
                    	} else {
        	            	Intent it = new Intent(mContext, WebPageView.class);
        	            	it.putExtra("target_catid", catid);
     					   	it.putExtra("target_url", url); 	
     					   	startActivity(it);
                    	}
                    } else if (sty == 1) {  // when content_style is pictures, switch to PictureSlideView
        		
		            	Intent it = new Intent(mContext, PictureSlideView.class);
		            	it.putExtra("target_catid", catid);
		            	startActivity(it);
        		
                    }
                }
            }
        });

        this.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getContentDescription() != null) {
                    mSelectedItem = mItemMap.get(view.getContentDescription().toString());
                }
                // Returning false leaves the long press unconsumed, so the context menu registered
                // below still opens, with mSelectedItem already set.
                return false;
            }
        });

        // This activity's onCreateContextMenu builds the menu for a long-pressed row.
        this.mListView.setOnCreateContextMenuListener(this);
        // 以下语句将移除列表组件滚动时出现的背景色
        this.mListView.setCacheColorHint(Color.TRANSPARENT);
        this.mListView.setSaveEnabled(false); // 禁用自动保存功能
    }

    /**
     * Cursor adapter whose row views come from item_strategy_list and whose binding is done by the
     * outer bindListView.
     */
    public class FavoriteItemListAdapter extends ResourceCursorAdapter {
        private LayoutInflater mInflater = null;
        private Activity mContext = null;
        private int mItemLayoutId = 0;

        public FavoriteItemListAdapter(Context context, int layout, Cursor c) {
            super(context, layout, c);
            this.mContext = (Activity) context;
            // The layout argument is passed to super, but newView always inflates
            // item_strategy_list regardless of it.
            this.mItemLayoutId = R.layout.item_strategy_list;
            this.mInflater = mContext.getLayoutInflater();
        }

        @Override
        public void setViewResource(int layout) {
            super.setViewResource(layout);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Passing parent with false gives the row its layout params without attaching it,
            // because the ListView adds the row itself.
            View v = this.mInflater.inflate(this.mItemLayoutId, parent, false);
            return v;
        }

        @Override
        public void bindView(View rl, Context context, Cursor cur) {
        	bindListView(rl, context, cur);
        }
    }

    /**
     * Reads one cursor row and stores its fields in mItemMap under catid. A later row with the
     * same catid replaces the earlier entry. It then fills the row view with the catname.
     */
    public void bindListView(View rl, Context context, Cursor cur) {
        int lid = cur.getInt(cur.getColumnIndex("_id"));
        HashMap<String, Object> item = mItemMap.get(lid);

        String catid;
        String url;
        String catname;
        if (item == null) {
            catid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catid")));
            url = StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
            catname = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catname")));
            // The table's style column is stored under the key cont_style, which the tap listener
            // parses into a number.
            String contstyle = StringUtil.parseNull(cur.getString(cur.getColumnIndex("style")));
            String youkuid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("youkuid")));
            
            item = new HashMap<String, Object>();
            item.put("catid", catid);
            item.put("url", url);
            item.put("catname", catname);
            item.put("cont_style", contstyle);
            item.put("url", url);
            item.put("youkuid", youkuid);
            mItemMap.put(catid, item);
        } else {
            lid = (Integer) item.get("_id");
            catid = (String) item.get("catid");
            String youkuid =  (String) item.get("youkuid");
            url =  (String) item.get("url");
            catname = (String) item.get("catname");
            String contstyle = (String) item.get("cont_style");
        }

        MyLog.d(TAG, "Bind View lid : " + lid + " catid " + catid + " parentid " + catname + " url " + url);
        item.put("View", rl);
        // This is set on every bind, so a reused row view always carries the catid of the row it
        // currently shows.
        rl.setContentDescription(catid);
        
        ImageView iv = (ImageView) rl.findViewById(R.id.iv_thumb);
        // The thumbnail is always hidden, so only the name is shown.
        iv.setVisibility(View.GONE);
        
        TextView tv_name = (TextView) rl.findViewById(R.id.tv_name);
        tv_name.setText(catname);
    }

}
