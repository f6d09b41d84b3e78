package com.selritra.daotachuanqi.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import android.widget.Toast;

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

/**
 * Shows the items of one category as a list or a grid, chosen by the content type passed in the
 * starting intent. Rows come from a cursor returned by
 * SelritraService.mTabCollection.getContentList. Each bound row is cached in mItemMap under its
 * catid, and the row view's content description is set to that catid so click handlers can find
 * the row's data again. A rightward horizontal fling on the list or grid closes the screen.
 */
public class NoChildListActivity extends AbstractView {

    public String TAG = "NoChildListActivity";
    public  NoChildListActivity mContext;
    private LayoutInflater mInflater;
    private TextView mTextView;
    private LinearLayout mContentLL;
    /**
     * Content type codes read from the "target_cont_type" extra. Types 1, 2, 4 and 5 use a
     * ListView and type 3 uses a GridView; any other value inflates no view.
     */
    private static final int TYPE_PICWORD=2;
    private static final int TYPE_WORD=1;
    private static final int TYPE_PICTURE=3;
    private static final int TYPE_DATA=4;
    private static final int TYPE_VIDEO=5;
    private ActionReceiver mReceiver = null;
    /**
     * Sizes are counted in kilobytes, both in the limit set by initMemoryCache and in sizeOf, so
     * the two units agree.
     */
    public LruCache<String, Bitmap> mMemoryCache;
    /**
     * Keyed by catid, the same string each row view carries as its content description; values
     * hold the row's column strings plus the bound view under "View".
     */
    private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
    /**
     * Set by item clicks and long clicks before the context menu opens; onCreateContextMenu shows
     * no menu while this is null.
     */
    private HashMap<String, Object> mSelectedItem = null;
    /**
     * catId, catName, cType and cStyle are filled from the starting intent in onCreate; sCatId and
     * id are not assigned here.
     */
    private String catId;
    private String sCatId;
    private String id;
    private String catName;
    private int cType;
    private int cStyle;
    private ItemListAdapter listAdapter;

    private ListView mListView;
    private GridView mGridView;
    private ItemGridAdapter gridAdapter;
    private RelativeLayout mOuterLayout ;

    private void initMemoryCache() {
        // The cache gets one eighth of the maximum heap, in kilobytes. For example, a 64 MB heap
        // gives 65536 KB, so the cache limit is 8192 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Kilobytes per bitmap, truncated by integer division. A 200x100 ARGB_8888 bitmap
                // has 800 row bytes, so it costs 800 * 100 / 1024 = 78.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Recycle a bitmap that was evicted in favour of a new one
                if (evicted && (oldValue != null) && !oldValue.isRecycled() && (newValue != null)) {
                    // Only bitmaps pushed out by a newer entry are recycled; entries removed with
                    // no replacement, as in evictAll, have a null newValue and are left alone.
                    oldValue.recycle();
                }
            }
        };
    }
    /**
     * evictAll calls entryRemoved with a null newValue for each entry, so by the rule in
     * entryRemoved these bitmaps are dropped from the cache without being recycled.
     */
    private void recycleAllBitmaps() {
        if (mMemoryCache != null) {
            if (mMemoryCache.size() > 0) {
                mMemoryCache.evictAll();
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.video_list);
        mTextView = (TextView) findViewById(R.id.tv_title);
        mContentLL = (LinearLayout) findViewById(R.id.ll_content);
        mInflater = getLayoutInflater();

        Intent intent = getIntent();
        // All four extras fall back to defaults when missing: the type becomes TYPE_WORD, the
        // style becomes 0, and the ids and name become null.
        catId = intent.getStringExtra("target_catid");
        cType = intent.getIntExtra("target_cont_type", TYPE_WORD);
        cStyle = intent.getIntExtra("target_cont_style", 0);
        catName = intent.getStringExtra("target_catname");
        mTextView.setText(catName);

        // The gesture control's touch listener works on the outer layout; the list and grid get
        // their own fling detector in setUpList.
        MyGestureControl myGestureControl = new MyGestureControl(mContext);
        mOuterLayout = (RelativeLayout) findViewById(R.id.rl_outer);
        mOuterLayout.setOnTouchListener(myGestureControl.getMyOnTouchListener());
        // Long-clicks must be enabled on the outer layout or it does not receive the full touch
        // sequence that gestures need.
        mOuterLayout.setLongClickable(true);

        MyLog.d(TAG, "catid=" + catId + " type=" + cType + " style=" + cStyle);

        // Only a request is sent here; the list or grid is not built in onCreate.
        refreshGrid();
        // The bitmap cache is created after the refresh request, so nothing that runs
        // synchronously inside refreshGrid can use mMemoryCache.
        initMemoryCache();

        // The receiver is registered after the broadcast is sent, so a reply delivered before
        // registration would not reach this screen.
        registerReceivers();

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Nulling the field after unregistering makes a second call a no-op, so onDestroy can run it
     * without a check.
     */
    private void unregisterReceivers() {
        if (null != mReceiver) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void registerReceivers() {
        if (null == mReceiver) {
            // The receiver is created once and kept between register calls.
            mReceiver = ReceiverFactory.create(ActionType.REFRESH_PICTURE);
        }

        // The receiver listens for network failures and grid refresh requests.
        IntentFilter filter = new IntentFilter("mfdaotachuanqiActionNetworkFail");
        filter.addAction("mfdaotachuanqiActionGridRefresh");
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Releases the cursors held by either adapter and drops the adapter references, so the next
     * setUpList starts without an adapter.
     */
    private void closeCursor() {
        // The grid cursor is closed without a check on isClosed, and the grid adapter is dropped
        // only when it had a cursor.
        if (null != gridAdapter && null != gridAdapter.getCursor()) {
            gridAdapter.getCursor().close();
            gridAdapter = null;
        }
        // With no list adapter, or one whose cursor is null, the list adapter reference is kept as
        // it is.
        if (null == listAdapter || null == listAdapter.getCursor()) {
            return;
        }

        if (!listAdapter.getCursor().isClosed()) {
            listAdapter.getCursor().close();
        }
        listAdapter = null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // mSelectedItem stays null until an item has been clicked or long-clicked, and then no
        // menu is inflated.
        if (mSelectedItem == null) {
            MyLog.d(TAG, "mSelectedItem is null!");
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.lists_context_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Assumes mSelectedItem was set by a long click on a row; its catid is the key stored in
        // the favorites table.
        String catid =((String) mSelectedItem.get("catid").toString());
        ContentValues cv = new ContentValues();
        cv.put("catid", catid);
        // The favorite is inserted for every context menu choice, before the switch on the menu
        // item id below.
        SelritraService.mTabCollection.favoriteTable.insert(cv);
        // Reading the favorite row back confirms the insert; the toast appears only when a
        // matching row exists, and the cursor is closed either way.
        Cursor favorite = SelritraService.mTabCollection.checkFavoriteItem(catid);
        if(favorite.getCount()!=0) {
            Toast.makeText(getApplicationContext(), R.string.favorite_suc,
                    Toast.LENGTH_SHORT).show();
        }
        favorite.close();
        // Only item_favorite is reported as handled; any other id goes to the superclass after the
        // favorite has already been stored.
        switch (item.getItemId()) {
           case R.id.item_favorite:
                MyLog.d(TAG,"favorite");
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Builds the view in three passes over the type: inflate a list or grid into the content area,
     * attach a new cursor adapter, then attach click, long-click and touch handlers. The same type
     * must reach all three passes, or a handler would be set on a view that was never inflated.
     */
    public void setUpList(int type,final int style) {
        MyLog.d(TAG,"setupList()");
        // The style is copied into a local so the click listeners below can read it after this
        // method returns.
        int contstyle=style;
        switch(type)
        {
            case TYPE_WORD :
            case TYPE_PICWORD :
            case TYPE_DATA:
            case TYPE_VIDEO:
                // The inflated view replaces everything in the content area, including a view
                // built by an earlier call.
                mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
                mContentLL.removeAllViews();
                mContentLL.addView(mListView);
                break;
            case TYPE_PICTURE:
                mGridView = (GridView) mInflater.inflate(R.layout.gridview_custom, null);
                mContentLL.removeAllViews();
                mContentLL.addView(mGridView);
                break;
            default :
                MyLog.d(TAG,"no such type");
                break;
        }

        // This closes the previous list or grid cursor before a new one is queried.
        closeCursor();

        // The new adapter owns this cursor from now on; closeCursor or onDestroy closes it.
        Cursor cur = SelritraService.mTabCollection.getContentList(catId);
        switch(type)
        {
            case TYPE_WORD:
            case TYPE_DATA :
                // TYPE_DATA is passed to the adapter as TYPE_WORD, because the adapter has no
                // layout for it.
                listAdapter = new ItemListAdapter(mContext, R.layout.item_word, cur,TYPE_WORD);
                mListView.setAdapter(listAdapter);
                mListView.setFastScrollEnabled(true);
                MyLog.d(TAG, "the items count=" + cur.getCount());
                break;
            case TYPE_PICWORD:
            case TYPE_VIDEO:
                // Video items use the same picture-and-text row layout and binding as
                // TYPE_PICWORD.
                listAdapter = new ItemListAdapter(mContext, R.layout.item_strategy, cur,TYPE_PICWORD);
                mListView.setAdapter(listAdapter);
                mListView.setFastScrollEnabled(true);
                MyLog.d(TAG, "the items count=" + cur.getCount());
                break;
            case TYPE_PICTURE:
                // The grid adapter always inflates item_grid and binds the image and the name.
                gridAdapter = new ItemGridAdapter(mContext, R.layout.item_grid, cur);
                mGridView.setAdapter(gridAdapter);
                mGridView.setFastScrollEnabled(true);
                break;
            default  :
                MyLog.d(TAG, "no such type");
                break;
        }

        switch(type)
        {
            case TYPE_WORD:
            case TYPE_PICWORD:
            case TYPE_DATA:
            case TYPE_VIDEO:
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The row's content description holds its catid, set in bindListView, and
                        // that catid is the key into mItemMap.
                        mSelectedItem = mItemMap.get(view.getContentDescription().toString());

                        String catid = mSelectedItem.get("catid").toString();
                        String parentid= mSelectedItem.get("parentid").toString();
                        String youkuid= mSelectedItem.get("youkuid").toString();
                        MyLog.d(TAG, "parent=" + parentid);
                        String url = mSelectedItem.get("url").toString();
                        String catName = mSelectedItem.get("catname").toString();

                        MyLog.d(TAG, "url=" + url + " catname=" + catName + "  catid="+catid+"  style="+ contstyle);
                        // Style 0 opens a single page and style 1 opens a picture slide view; any
                        // other style does nothing when an item is clicked.
                        if (contstyle == 0) {
                            // A non-blank youkuid sends the item to the video player; otherwise
                            // its url is loaded in a web page view.
                            if (StringUtil.isNotBlank(youkuid)) {
                                Intent it = new Intent(mContext, VideoActivity.class);
                                it.putExtra("youku_id", youkuid);

                                startActivity(it);

                            } else {
                                Intent it = new Intent(mContext, WebPageView.class);
                                it.putExtra("target_catid", catid);
                                it.putExtra("target_url", url);
                                MyLog.d(TAG, url);
                                it.putExtra("target_catname", catName);
                                it.putExtra("Portrait", true);
                                startActivity(it);
                            }
                        } else if (contstyle == 1) {
                            Intent it = new Intent(mContext, PictureSlideView.class);
                            it.putExtra("target_catid", catid);
                            it.putExtra("parentid", parentid);
                            startActivity(it);
                        }
                    }

                });

                mListView.setOnCreateContextMenuListener(this);
                mListView.setCacheColorHint(Color.TRANSPARENT);
                // Saving is turned off so that the list's scroll position and selection are not
                // restored from saved state; each build starts at the top.
                mListView.setSaveEnabled(false);

                // The listener only records which row was pressed. Returning false leaves the long
                // press unhandled, so the context menu registered above still opens, and it finds
                // mSelectedItem already set.
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        if (view.getContentDescription() != null) {
                            mSelectedItem = mItemMap.get(view.getContentDescription().toString());
                        }
                        return false;
                    }

                });
                break;
            case TYPE_PICTURE:
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mSelectedItem = mItemMap.get(view.getContentDescription().toString());

                        String catid = mSelectedItem.get("catid").toString();
                        // "format=json" is appended to the stored url as it is, with no separator
                        // added.
                        String url = mSelectedItem.get("url").toString() + "format=json";
                        String catName = mSelectedItem.get("catname").toString();

                        MyLog.d(TAG, "url=" + url + "  " + "atname=" + catName + "  catid=" + catid + "  style=" + contstyle);
                        if (contstyle == 0) {
                            Intent it = new Intent(mContext, WebPageView.class);
                            it.putExtra("target_catid", catid);
                            it.putExtra("target_url", url);
                            it.putExtra("target_catname", catName);
                            it.putExtra("Portrait", true);
                            startActivity(it);
                        } else if (contstyle == 1) {
                            Intent it = new Intent(mContext, PictureSlideView.class);
                            it.putExtra("target_catid", catid);
                            it.putExtra("parentid", mSelectedItem.get("parentid").toString());
                            startActivity(it);
                        }
                    }
                });

                mGridView.setOnCreateContextMenuListener(this);
                mGridView.setCacheColorHint(Color.TRANSPARENT);
                mGridView.setSaveEnabled(false);

                mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        if (view.getContentDescription() != null) {
                            mSelectedItem = mItemMap.get(view.getContentDescription().toString());
                        }

                        return false;
                    }

                });
                break;
            default :
                MyLog.d(TAG,"no such type");
                break;
        }

        // One detector serves both views; only its onFling can return true, so other touches pass
        // through to normal scrolling and clicks.
        final GestureDetector gestureDetector = new GestureDetector(mContext, new MyOnGestureListener());

        // Each view inflated so far, by this call or an earlier one, gets a new touch listener
        // that feeds the detector.
        if (null != mListView) {
            mListView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }

        if (null != mGridView) {
            mGridView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }
    /**
     * Reacts only to a fling; every other callback reports the event as unhandled.
     */
    public class MyOnGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        /**
         * A fling counts as a back swipe when the vertical drift is at most 50 pixels and the
         * finger moved more than 100 pixels to the right. For example, from (10, 200) to (150,
         * 230) drifts 30 and moves 140, so the screen closes; from (150, 200) to (10, 200) moves
         * left and nothing happens.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null)
                return false;
            // 判读是否画横线
            if (Math.abs(e2.getY() - e1.getY()) > 50.0F) {
                return false;
            }
            // A rightward swipe goes back
            if (e2.getX() - e1.getX() > 100.0F && Math.abs(velocityX) > 0.0F) {
                // The slide animation is set right after the back press so the screen leaves to
                // the right.
                mContext.onBackPressed();
                mContext.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

                // Both events are marked as cancelled after the swipe is handled.
                e1.setAction(MotionEvent.ACTION_CANCEL);
                e2.setAction(MotionEvent.ACTION_CANCEL);
                return true;
            }
            return false;
        }

    }
    /**
     * Calls the superclass onDestroy and then clears the bitmap cache.
     */
    public void onDestroyView() {
        super.onDestroy();
        recycleAllBitmaps();
    }

    /**
     * Fills one list row from the cursor's current position. Each column is passed through
     * StringUtil.parseNull, and the values are stored in a new map under the row's catid. The row
     * view's content description is set to that catid so that clicks can find the map again. The
     * type picks which widgets are filled.
     */
    public void bindListView(View itemView, Context context, Cursor cur, int type) {
        int lid = cur.getInt(cur.getColumnIndex("_id"));
        String catid = "";
        String parentid = "";
        String arrchildid = "";
        String url = "";
        String catname = "";
        String image = "";
        String conttype = "";
        String contstyle = "";
        String child = "";
        String youkuid="";


        // The lookup uses the integer _id, while entries are put under the catid string.
        HashMap<String, Object> item = mItemMap.get(lid);
        if (item == null) {
            item = new HashMap<String, Object>();
            catid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catid")));
            parentid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("parentid")));
            arrchildid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("arrchildid")));
            url = StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
            catname = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catname")));
            image = StringUtil.parseNull(cur.getString(cur.getColumnIndex("image")));
            conttype = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_type")));
            contstyle = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_style")));
            child = StringUtil.parseNull(cur.getString(cur.getColumnIndex("child")));
            youkuid=StringUtil.parseNull(cur.getString(cur.getColumnIndex("youkuid")));

            item.put("catid", catid);
            item.put("youkuid",youkuid);
            item.put("parentid", parentid);
            item.put("arrchildid", arrchildid);
            item.put("url", url);
            item.put("catname", catname);
            item.put("image", image);
            item.put("cont_type", conttype);
            item.put("cont_style", contstyle);
            item.put("child", child);

            // A later row with the same catid replaces the earlier entry, so clicks on either row
            // find the map of the row bound last.
            mItemMap.put(catid, item);
        } else {
            lid = (Integer) item.get("_id");
            catid = (String) item.get("catid");
            youkuid=(String) item.get("youkuid");
            parentid = (String) item.get("parentid");
            arrchildid = (String) item.get("arrchildid");
            url = (String) item.get("url");
            catname = (String) item.get("catname");
            image = (String) item.get("image");
            conttype = (String) item.get("cont_type");
            contstyle = (String) item.get("cont_style");
            child = (String) item.get("child");
        }

        MyLog.d(TAG, "Bind View lid : " + lid + " catid " + catid + " parentid " + parentid + " url " + url);
        // Storing the view keeps a reference to a row view that the list may recycle for another
        // row.
        item.put("View", itemView); // not used temporary
        itemView.setContentDescription(catid);

        // TYPE_WORD rows show only the name; picture-and-text and video rows also load the image
        // url into the thumbnail through the shared ImageLoader instance.
        switch(type) {
            case TYPE_WORD:
            {
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_wordname);
                tv_name.setText(catname);
                break;
            }
            case TYPE_PICWORD:
            case TYPE_VIDEO:
            {
                ImageView image_icon = (ImageView) itemView.findViewById(R.id.iv_thumb);
                ImageLoader.getInstance().displayImage(image, image_icon);
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_name.setText(catname);

                break;
            }
            default :
            {
                MyLog.d(TAG,"no such type");
                break;
            }
        }

    }

    /**
     * Chooses the row layout once from the type and sends every bind to bindListView with that
     * type.
     */
    public class ItemListAdapter extends ResourceCursorAdapter {
        private LayoutInflater mInflater = null;
        private Activity mContext = null;
        private int mType=-1;
        private int mItemLayoutId = 0;

        public ItemListAdapter(Context context, int layout, Cursor c,int type) {
            super(context, layout, c);
            mContext = (Activity) context;
            mType=type;
            // Only TYPE_WORD, TYPE_PICWORD and TYPE_VIDEO get a layout; other types leave
            // mItemLayoutId at 0. setUpList passes TYPE_DATA in as TYPE_WORD.
            switch (type) {
                case TYPE_WORD : {
                    mItemLayoutId = R.layout.item_word;
                    break;
                }
                case TYPE_PICWORD :
                case TYPE_VIDEO:
                {
                    mItemLayoutId = R.layout.item_strategy;
                    break;
                }
                default: {
                    MyLog.d(TAG,"no such type");
                    break;
                }
            }

            mInflater = mContext.getLayoutInflater();
        }

        @Override
        public void setViewResource(int layout) {
            super.setViewResource(layout);
        }

        /**
         * Inflating with the parent and false gives the row the parent's layout parameters without
         * adding it to the parent; the adapter adds it.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            View v = mInflater.inflate(mItemLayoutId, parent, false);

            return v;
        }

        @Override
        public void bindView(View itemView, Context context, Cursor cur) {


            // Types other than the three cases leave the row unbound.
            switch(mType) {
                case TYPE_WORD:
                    bindListView(itemView, context, cur, TYPE_WORD);
                    MyLog.d(TAG, "mType=" + mType);
                    break;

                case TYPE_PICWORD:
                    bindListView(itemView, context, cur, TYPE_PICWORD);
                    MyLog.d(TAG, "mType=" + mType);
                    break;

                case TYPE_VIDEO:
                    bindListView(itemView, context, cur, TYPE_VIDEO);
                    MyLog.d(TAG, "mType=" + mType);
                    break;

                default :
                    MyLog.d(TAG,"no such type");
                    break;
            }
        }
    }

    /**
     * Grid adapter for the picture type: each cell shows a thumbnail and a name and is cached in
     * mItemMap just as bindListView does for list rows.
     */
    public class ItemGridAdapter extends ResourceCursorAdapter {

        /**
         * STRATEGY1_VIEW and STRATEGY2_VIEW are declared but not read in this class.
         */
        public static final int STRATEGY1_VIEW = 0;
        public static final int STRATEGY2_VIEW = 1;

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

        /**
         * Binds one grid cell in the same steps as bindListView, with the picture branch always
         * taken.
         */
        @Override
        public void bindView(View itemView, Context context, Cursor cur) {

            int lid = cur.getInt(cur.getColumnIndex("_id"));
            String catid = "";
            String parentid = "";
            String arrchildid = "";
            String url = "";
            String catname = "";
            String image = "";
            String conttype = "";
            String contstyle = "";
            String child = "";
            String youkuid="";

            // As in bindListView, the integer _id is the lookup key while the entry is stored
            // under catid.
            HashMap<String, Object> item = mItemMap.get(lid);
            if (item == null) {
                item = new HashMap<String, Object>();
                catid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catid")));
                parentid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("parentid")));
                youkuid=StringUtil.parseNull(cur.getString(cur.getColumnIndex("youkuid")));
                arrchildid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("arrchildid")));
                url = StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
                catname = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catname")));
                image = StringUtil.parseNull(cur.getString(cur.getColumnIndex("image")));
                conttype = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_type")));
                contstyle = StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_style")));
                child = StringUtil.parseNull(cur.getString(cur.getColumnIndex("child")));

                item.put("catid", catid);
                item.put("parentid", parentid);
                item.put("arrchildid", arrchildid);
                item.put("url", url);
                item.put("catname", catname);
                item.put("image", image);
                item.put("cont_type", conttype);
                item.put("cont_style", contstyle);
                item.put("child", child);
                item.put("youkuid",youkuid);

                mItemMap.put(catid, item);
            } else {
                lid = (Integer) item.get("_id");
                youkuid=(String) item.get("youkuid");
                catid = (String) item.get("catid");
                parentid = (String) item.get("parentid");
                arrchildid = (String) item.get("arrchildid");
                url = (String) item.get("url");
                catname = (String) item.get("catname");
                image = (String) item.get("image");
                conttype = (String) item.get("cont_type");
                contstyle = (String) item.get("cont_style");
                child = (String) item.get("child");
            }

            MyLog.d(TAG, "Bind View lid : " + lid + " catid " + catid + " parentid " + parentid + " url " + url + " type ="+conttype+" image ="+image);
            item.put("View", itemView); // not used temporary
            // The catid written here is what the grid click listener uses to find the cell's map
            // in mItemMap.
            itemView.setContentDescription(catid);

            ImageView image_icon = (ImageView) itemView.findViewById(R.id.iv_thumb);
            ImageLoader.getInstance().displayImage(image, image_icon);

            TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_name.setText(catname);

        }
    }

    /**
     * Queries the category's items and builds the view only when at least one row exists;
     * setUpList runs its own query for the adapter.
     */
    public void setupGrid() {
        MyLog.d(TAG, "catId=" + catId);
        Cursor cur = SelritraService.mTabCollection.getContentList(catId);
        // With an empty cursor, no list is set up and the content area keeps whatever it showed
        // before. This cursor is only counted.
        if (cur.getCount() != 0) {
            setUpList(cType, cStyle);
        }
        cur.close();
    }

    /**
     * This sends an asynchronous request for this category's items and style. The data
     * arrives later through the registered receiver.
     */
    public void refreshGrid() {
        MyLog.d(TAG, "catId=" + catId);

        // The request asks for a web download and carries the category id and style; the reply
        // arrives as a later broadcast.
        Intent it = new Intent("mfdaotachuanqiUIAction");
        it.putExtra("ActionType", UIActionReceiver.TYPE_DOWNLOAD_WEB);
        it.putExtra("catid", catId);
        it.putExtra("cont_style", cStyle);
        mContext.sendBroadcast(it);
        MyLog.d(TAG, "sendBroadcast suc");
    }

    /**
     * The receiver is unregistered before the cursors are closed, so no refresh broadcast can
     * arrive while cleanup runs.
     */
    @Override
    public void onDestroy() {
        MyLog.d(TAG, "onDestroy()!");
        unregisterReceivers();
        closeCursor();
        super.onDestroy();
    }
}
