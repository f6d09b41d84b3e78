/*
 * Shows the child categories of the category id passed in the launching intent, loading rows from
 * SelritraService.mTabCollection.getContentList and rendering them either as a list (word,
 * picture-and-word, data and video types) or as a picture grid. setUpList builds the container,
 * closes the previous adapter's cursor, attaches a new cursor adapter, and wires click, long-click
 * and context-menu handling. Both adapters turn each cursor row into a HashMap kept in mItemMap
 * under its catid and tag the row view with that catid as its content description, which is how
 * the click handlers find the row's data again. A tap opens NoChildListActivity or
 * AllStrategyActivity depending on the row's child flag, and a long-press followed by the context
 * menu adds the row to the favorites table. Thumbnails for both adapters share one LruCache sized
 * from the VM heap limit.
 */
package com.selritra.daotachuanqi.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.LruCacheImageViewLoaderForActivity;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.util.HashMap;

public class SearchView extends AbstractView {

    public String    							TAG = "SearchView";
    
    /**
     * Content-type codes read from the target_cont_type extra; setUpList shows 1, 2, 4 and 5 as a
     * list and 3 as a grid.
     */
    private static final int 					TYPE_WORD = 1;
    
    private static final int 					TYPE_PICWORD = 2;
    
    private static final int 					TYPE_PICTURE = 3;
    
    private static final int 					TYPE_DATA = 4;
    
    private static final int 					TYPE_VIDEO = 5;
	
    /**
     * Set to this activity in onCreate and passed to the adapters and intents as their Context.
     */
    public SearchView  							mContext;
    
    private LayoutInflater 						mInflater = null;
    
    private LinearLayout 						mContentLL;
    
    private TextView 							mTextView;
    
    private ActionReceiver 						mReceiver = null;
    
    private ListView							mListView;
    
    private GridView 							mGridView;
    
    private ItemListAdapter 					listAdapter;
    
    private ItemGridAdapter 					gridAdapter;
    
    /**
     * Row data keyed by catid, filled by the adapters' bind methods and read by the click handlers
     * through each row view's content description.
     */
    private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
	
    /**
     * Row last long-pressed or tapped; the context menu is only built while this is set, and
     * onContextItemSelected reads its catid.
     */
    private HashMap<String, Object> 			mSelectedItem = null;
    
    /**
     * Category id from the target_catid extra; getContentList is queried with it every time
     * setUpList runs.
     */
    private String 								parentId;
    
    /**
     * Thumbnail cache shared by both adapters, measured in kilobytes by initMemoryCache.
     */
    public LruCache<String, Bitmap> 			mMemoryCache;
    
    // *********************************************************************************
    // * Private Method
    // *********************************************************************************
    private void initMemoryCache(){
		// The heap limit is converted to kilobytes so that capacity and sizeOf use the same unit;
		// e.g. a 64 MB heap gives 65536 here and an 8192 KB cache on the next line.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
		
		@Override
        protected int sizeOf(String key, Bitmap bitmap) {
            
			// Cost in kilobytes, rounded down: a 100x100 ARGB_8888 bitmap has 400 row bytes, so
			// 400 * 100 / 1024 = 39.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

            if (evicted && (oldValue != null) && !oldValue.isRecycled() && (newValue != null)) {

            	oldValue.recycle();

            }
        }
	};
		
    }
    
    private void recycleAllBitmaps() {

		// The cache is null until initMemoryCache has run; evictAll removes every entry, calling
		// entryRemoved for each.
		if ((mMemoryCache != null) && (mMemoryCache.size() > 0)) {

			mMemoryCache.evictAll();

		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.search);
		mContentLL = (LinearLayout)findViewById(R.id.ll_content);
		mInflater = this.getLayoutInflater();
		
		// The cache must exist before setUpList, since binding picture rows hands mMemoryCache to
		// the image loader.
		initMemoryCache();
		Intent 						intent = getIntent();
		parentId = intent.getStringExtra("target_catid");
		MyLog.d(TAG, "catid=" + parentId);
        // The content type defaults to TYPE_WORD when the extra is absent.
        int wordType = intent.getIntExtra("target_cont_type", TYPE_WORD);
        String 						catname = intent.getStringExtra("catname");
		setUpList(wordType);
	}
	
	/**
	 * Closes the list or grid adapter's cursor only if it is still open, then drops the adapter.
	 */
	private void closeCursor() {

        // Called before a new cursor is fetched in setUpList and again from onDestroy, so the
        // previous adapter's cursor is released before it is replaced.
        if ((listAdapter != null) && (listAdapter.getCursor() != null)) {
        	
            if (listAdapter.getCursor().isClosed() == false) {

                listAdapter.getCursor().close();

            }

            // With the field cleared, a later closeCursor call skips this block instead of
            // touching the old adapter.
            listAdapter = null;
        
        }

        if ((gridAdapter != null) && (gridAdapter.getCursor() != null)) {
            gridAdapter.getCursor().close();
            gridAdapter = null;
        }
        
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        // mSelectedItem is set by the long-click listeners in setUpList, which return false so the
        // press carries on to this menu; without a selection nothing is inflated.
        if (mSelectedItem == null) {

            MyLog.d(TAG, "mSelectedItem is null!");

            return;
        }

        MenuInflater 			inflater = getMenuInflater();

        inflater.inflate(R.menu.lists_context_menu, menu);
        
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean 		handled = false;

        // Depends on the menu having been built only when a row was selected. The favorite row is
        // inserted for whichever menu item was chosen, before the switch below looks at the item
        // id.
        String 			catid = mSelectedItem.get("catid").toString();
        
        ContentValues 	cv = new ContentValues();
        cv.put("catid", catid);
        SelritraService.mTabCollection.favoriteTable.insert(cv);
        
        // Re-queries the favorites table for this catid and shows the success toast only when a
        // matching row is found; the cursor is closed right after.
        Cursor favorite = SelritraService.mTabCollection.checkFavoriteItem(catid);
        if(favorite.getCount() != 0){
        	Toast.makeText(this.getApplicationContext(), R.string.favorite_suc, Toast.LENGTH_SHORT).show();
        }
        favorite.close();
        
        switch (item.getItemId()) {        	
            case R.id.item_favorite:

                handled = true;
                
                MyLog.d(TAG, "favorite");

                break;

            default:
               // Items other than item_favorite go to the superclass, and its result is returned.
               handled = super.onContextItemSelected(item);

               break;

        }

        return handled;
        
    }
    
    /**
     * Three passes over the same type: build the container view, attach an adapter over a fresh
     * cursor, then attach listeners. For a type outside 1 to 5 no view is built, the fetched
     * cursor is closed and no listeners are set.
     */
    public void setUpList(int type) {

    	MyLog.d(TAG, "setupList()");
        	
        switch(type){
        case TYPE_WORD:
        case TYPE_PICWORD:
        case TYPE_DATA:
        case TYPE_VIDEO:
        	// Inflated without a parent and swapped in for whatever content the container held
        	// before.
        	mListView = (ListView)mInflater.inflate(R.layout.listview_custom, null);
        	mContentLL.removeAllViews();
        	mContentLL.addView(mListView);
        	// A view inflated with a null root gets layout params only once addView supplies
        	// defaults, so the height can only be set after adding it.
        	mListView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
        	break;
        case TYPE_PICTURE:
        	mGridView = (GridView)mInflater.inflate(R.layout.gridview_custom, null);
        	mContentLL.removeAllViews();
        	mContentLL.addView(mGridView);
        	mGridView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
        	break;
        default:
        	break;
        }

        
        this.closeCursor();
        
        // The same query runs for every type; only the adapter and row layout chosen below differ.
        Cursor 				cur = SelritraService.mTabCollection.getContentList(parentId);	        
        
        // TYPE_DATA is listed with the word layout and TYPE_VIDEO with the picture-and-word one.
        switch (type) {
	        case TYPE_WORD:
	        case TYPE_DATA:
	        	// The adapter's type argument, not the layout argument, decides which row layout
	        	// its newView inflates.
	        	listAdapter = new ItemListAdapter(mContext, R.layout.item_word, cur, TYPE_WORD);      
	            mListView.setAdapter(listAdapter);
	            mListView.setFastScrollEnabled(true);	
	            MyLog.d(TAG, "the items count=" + cur.getCount());
	            break;
	        case TYPE_PICWORD:
	        case TYPE_VIDEO:
	        	listAdapter = new ItemListAdapter(mContext, R.layout.item_strategy, cur, TYPE_PICWORD);      
	            mListView.setAdapter(listAdapter);
	            mListView.setFastScrollEnabled(true);	
	            MyLog.d(TAG, "the items count=" + cur.getCount());
	            break;
	        case TYPE_PICTURE:
	        	gridAdapter = new ItemGridAdapter(mContext, R.layout.item_grid, cur);      
	            mGridView.setAdapter(gridAdapter);
	            mGridView.setFastScrollEnabled(true);	
	            MyLog.d(TAG, "the items count=" + cur.getCount());
	            break;
	        default:
	        	// For an unknown type no adapter takes over the cursor, so it is closed here.
	        	cur.close();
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
                    // The content description is the catid that bindListView set on the row, which
                    // is the key of mItemMap.
                    mSelectedItem = mItemMap.get(view.getContentDescription().toString());

                    String catid = mSelectedItem.get("catid").toString();
                    String url = mSelectedItem.get("url").toString();
                    // cont_type must hold a decimal integer string, or Integer.parseInt throws
                    // NumberFormatException.
                    int cType = Integer.parseInt(mSelectedItem.get("cont_type").toString());
                    String cStyle = mSelectedItem.get("cont_style").toString();
                    String catName = mSelectedItem.get("catname").toString();
                    String mChild = mSelectedItem.get("child").toString();
                    
                    MyLog.d(TAG, "url=" + url + "  atname=" + catName + "  catid=" + catid + "  child=" + mChild + "  style=" + cStyle);

                    // A child value of "0" opens NoChildListActivity with style and type, "1"
                    // opens AllStrategyActivity with the category name, and any other value does
                    // nothing.
                    if(mChild.equals("0")){
                    	Intent it = new Intent(SearchView.this.mContext, NoChildListActivity.class);
                    	it.putExtra("target_catid", catid);
                    	it.putExtra("target_cont_style", cStyle);
                    	it.putExtra("target_cont_type", cType);
                		startActivity(it);
                    }else if(mChild.equals("1")){
                    	Intent it = new Intent(SearchView.this.mContext, AllStrategyActivity.class);
                    	it.putExtra("target_catid", catid);
                    	it.putExtra("target_cont_type", cType);
                    	it.putExtra("target_catname", catName);
                    	startActivity(it);
                    }
                }
                });
                
                // Registers this activity so onCreateContextMenu runs when a row is long-pressed.
                mListView.setOnCreateContextMenuListener(this);
                
                // A transparent cache hint keeps the list from painting a solid color behind rows
                // while scrolling.
                mListView.setCacheColorHint(Color.TRANSPARENT);
                
                // The list's view state is not saved or restored on recreation; onCreate rebuilds
                // it through setUpList.
                mListView.setSaveEnabled(false);
            
                mListView.setOnItemLongClickListener(
                	new AdapterView.OnItemLongClickListener() {			
                		@Override
                		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			
                			// Views without a content description leave the previous selection in
                			// place.
                			if (view.getContentDescription() != null){
     
                				mSelectedItem = mItemMap.get(view.getContentDescription().toString());
                			}

                			// Returning false leaves the long-press unconsumed so the context menu
                			// registered above still opens.
                			return false;
                		}
                	});
            
                break;
            
            case TYPE_PICTURE:

                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Same lookup and navigation as the list branch, with cont_type forwarded as a
                    // String extra instead of an int.
                    mSelectedItem = mItemMap.get(view.getContentDescription().toString());

                    String catid = mSelectedItem.get("catid").toString();
                    String url = mSelectedItem.get("url").toString();
                    String cType = mSelectedItem.get("cont_type").toString();
                    String cStyle = mSelectedItem.get("cont_style").toString();
                    String catName = mSelectedItem.get("catname").toString();
                    String mChild = mSelectedItem.get("child").toString();
                    
                    MyLog.d(TAG, "url=" + url + "  atname=" + catName + "  catid=" + catid + "  child=" + mChild + "  style=" + cStyle + "  stype=" + cType);
                    
                    if(mChild.equals("0")){
                    	Intent it = new Intent(SearchView.this.mContext, NoChildListActivity.class);
                    	it.putExtra("target_catid", catid);
                    	it.putExtra("target_cont_style", cStyle);
                    	it.putExtra("target_cont_type", cType);
                		startActivity(it);
                    }else if(mChild.equals("1")){
                    	Intent it = new Intent(SearchView.this.mContext, AllStrategyActivity.class);
                    	it.putExtra("target_catid", catid);
                    	it.putExtra("target_cont_type", cType);
                    	it.putExtra("target_catname", catName);
                    	startActivity(it);
                    }
                }
                });
                
                // The grid gets the same context menu, cache hint, state and long-click setup as
                // the list.
                mGridView.setOnCreateContextMenuListener(this);
                
                mGridView.setCacheColorHint(Color.TRANSPARENT);
                
                mGridView.setSaveEnabled(false);
                
                mGridView.setOnItemLongClickListener(
                	new AdapterView.OnItemLongClickListener() {			
							
							@Override
                			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			
                				if (view.getContentDescription() != null){
     
                					mSelectedItem = mItemMap.get(view.getContentDescription().toString());
                				}
                				return false;
                			}
                });
            
                break;
            default:
                break;
		}
    }
    
	public void onDestroyView() {

		super.onDestroy();

		recycleAllBitmaps();
	}

	@Override
	public void onDestroy() {

		// Cursors are closed before the superclass teardown runs.
		closeCursor();

		super.onDestroy();
	}
    
    /**
     * List adapter for word and picture-and-word rows; binding is handed to the outer bindListView
     * so both row kinds share mItemMap and mMemoryCache.
     */
    public class ItemListAdapter extends ResourceCursorAdapter {
	
	private LayoutInflater 						mInflater = null;

	private Activity 							mContext = null;

	private int 								mType = TYPE_WORD;
	
	private int 								mItemLayoutId = 0;
    
	public ItemListAdapter(Context context, int layout, Cursor c, int type) {
            super(context, layout, c);

            mContext = (Activity) context;
            
	    mType = type;
	    
	    // Only TYPE_WORD and TYPE_PICWORD pick a row layout; setUpList passes only these two.
	    switch(mType){
	    case TYPE_WORD:
	    	mItemLayoutId = R.layout.item_word;
	    	break;
	    case TYPE_PICWORD:
	    	mItemLayoutId = R.layout.item_strategy;
	    	break;
		default:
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

     	View 							v;
        // Inflating against the parent without attaching gives the row the parent's layout params
        // while leaving the adding to the list.
        v = mInflater.inflate(mItemLayoutId, parent, false);
        return v;
    
    }
        
    @Override
    public void bindView(View rl, Context context, Cursor cur) {   

	// Any other type binds nothing, leaving the inflated row as it is.
	switch (mType) {
	case TYPE_WORD:
	    bindListView(rl, context, cur, TYPE_WORD);
	    MyLog.d(TAG, "mType=" + mType);
	    break;

	case TYPE_PICWORD:
	    bindListView(rl, context, cur, TYPE_PICWORD);
	    MyLog.d(TAG, "mType=" + mType);
	    break;
	default:
	    break;
	}
	
    }
    
    }
        
    /**
     * Turns the cursor's current row into a map, stores it in mItemMap under its catid, and fills
     * the row view for the given type. The map also holds the row view under "View", and the
     * view's content description is set to catid so the click handlers can find the map again.
     */
    public void bindListView(View rl, Context context, Cursor cur, int type){
	
        int 						lid = cur.getInt(cur.getColumnIndex("_id"));
	HashMap<String, Object> 	item = mItemMap.get(lid);
		
	String 						catid;
	String 						parentid;
        String 						arrchildid;
	String 						url;
	String 						catname;
	String 						image;
	String 						conttype;
	String 						contstyle;
	String 						child;
	if (item == null) {
	    catid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catid")));
	    parentid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("parentid")));
        arrchildid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("arrchildid")));
	    url = StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
	    catname = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catname")));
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
	    // A later row with the same catid replaces the earlier map entry.
	    mItemMap.put(catid, item);
	} else {
	    lid = (Integer)item.get("_id");
	    catid = (String)item.get("catid");
	    parentid = (String)item.get("parentid");
	    arrchildid = (String)item.get("arrchildid");
	    url = (String)item.get("url");
	    catname = (String)item.get("catname");
	    image = (String)item.get("image");
	    conttype = (String)item.get("cont_type");
	    contstyle = (String)item.get("cont_style");
	    child = (String)item.get("child");
		}
		
        MyLog.d(TAG, "Bind View lid : " + lid + " catid " + catid + " parentid " + parentid + " url " + url + " type=" + conttype);
		
        item.put("View", rl);
		
        rl.setContentDescription(catid);
		
        switch (type) {
	        case TYPE_WORD:
	        	TextView						tv_name = (TextView) rl.findViewById(R.id.tv_wordname);
	        	tv_name.setText(catname);
	        	break;
	        case TYPE_PICWORD:
	    		ImageView						image_icon = (ImageView) rl.findViewById(R.id.iv_thumb);
	    		// The bundled picture drawable is decoded on each bind and given to the loader
	    		// together with the shared cache and the row's image value.
	    		Bitmap							bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture);
	    		LruCacheImageViewLoaderForActivity.loadImage(mContext, image_icon, image, mMemoryCache, bitmap, 50, 50);
	    		TextView						tv_name2 = (TextView) rl.findViewById(R.id.tv_name);
	    		tv_name2.setText(catname);
		    
		    break;
	        default:
	        	break;
        }
    }
    
    /**
     * Grid adapter for picture rows: it always inflates item_grid, builds the same map entry as
     * bindListView, and shows a thumbnail with the category name.
     */
    public class ItemGridAdapter extends ResourceCursorAdapter {
	
	private LayoutInflater 						mInflater = null;

	private Activity 							mContext = null;

	private int 								mType = -1;
	
	private int 								mItemLayoutId = 0;
    
	public ItemGridAdapter(Context context, int layout, Cursor c) {
            super(context, layout, c);

            mContext = (Activity) context;
            
            // newView inflates this layout regardless of the layout passed to the constructor.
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
    public void bindView(View rl, Context context, Cursor cur) {   

        int 						lid = cur.getInt(cur.getColumnIndex("_id"));
	HashMap<String, Object> 	item = mItemMap.get(lid);
		
	String 						catid;
	String 						parentid;
        String 						arrchildid;
	String 						url;
	String 						catname;
	String 						image;
	if (item == null) {
	    catid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catid")));
	    parentid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("parentid")));
        arrchildid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("arrchildid")));
	    url = StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
	    catname = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catname")));
	    image = StringUtil.parseNull(cur.getString(cur.getColumnIndex("image")));
	    String conttype = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_type")));
	    String contstyle = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_style")));
	    String child = StringUtil.parseNull(cur.getString(cur.getColumnIndex("child")));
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
	    // As in bindListView, a duplicate catid overwrites the earlier entry.
	    mItemMap.put(catid, item);
	} else {
	    lid = (Integer)item.get("_id");
	    catid = (String)item.get("catid");
	    parentid = (String)item.get("parentid");
	    arrchildid = (String)item.get("arrchildid");
	    url = (String)item.get("url");
	    catname = (String)item.get("catname");
	    image = (String)item.get("image");
	    String conttype = (String)item.get("cont_type");
	    String contstyle = (String)item.get("cont_style");
	    String child = (String)item.get("child");
		}
		
        MyLog.d(TAG, "Bind View lid : " + lid + " catid " + catid + " parentid " + parentid + " url " + url);
		
        item.put("View", rl);
		
        // The grid's click and long-click handlers use this catid to find the entry in mItemMap.
        rl.setContentDescription(catid);
		
        ImageView		    	image_icon = (ImageView) rl.findViewById(R.id.iv_thumb);
        Bitmap					bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture);
        // Grid thumbnails go through the same cache as the picture-and-word list rows.
        LruCacheImageViewLoaderForActivity.loadImage(mContext, image_icon, image, mMemoryCache, bitmap, 50, 50);

        TextView					tv_name = (TextView) rl.findViewById(R.id.tv_name);
        tv_name.setText(catname);
    	
    }
    
    }
}
