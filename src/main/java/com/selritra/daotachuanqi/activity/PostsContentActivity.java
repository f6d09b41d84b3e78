/*
 * Shows one forum thread's posts from a local cursor, and sends replies with optional images
 * through broadcasts. onCreate reads the thread fields from the launching intent, registers a
 * receiver for the content, reply and network-fail actions, and broadcasts a request for the
 * thread. updateContent then rebuilds the list from SelritraService.mTabCollection. Each post row
 * nests an attachment list and a reply list, and each is sized by measuring its children. Picked
 * or captured images are cropped or downscaled, written to external storage and queued in mList,
 * and are sent one at a time by INDEX before the text reply. mItemMap and mMemoryCache are shared
 * by all three inner adapters.
 */
package com.selritra.daotachuanqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.BitmapUtil;
import com.selritra.daotachuanqi.utils.DateUtil;
import com.selritra.daotachuanqi.utils.LruCacheImageViewLoaderForActivity;
import com.selritra.daotachuanqi.utils.StorageHelper;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PostsContentActivity extends AbstractView {
	/**
	 * Dialog id passed to showDialog by the image button and matched in onCreateDialog.
	 */
	public static final int IMAGE_DIALOG = 10;
	AlertDialog setImageDialog;
	/**
	 * Gallery flow: IMAGE_REQUEST_CODE returns a picked uri, which getPhotoZoom crops; the crop
	 * comes back as IMAGE_RESULT_REQUEST_CODE and goes to uploadImage. Camera flow:
	 * CAMERA_REQUEST_CODE goes to startPhotoZoom, whose result CAMERA_RESULT_REQUEST_CODE goes to
	 * setImageToView.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int CAMERA_RESULT_REQUEST_CODE = 2;
	private static final int IMAGE_RESULT_REQUEST_CODE = 3;
	/**
	 * Set to this in onCreate; unregisterReceivers and the send paths use it, so they depend on
	 * onCreate having run.
	 */
	public PostsContentActivity mContext;
	private ActionReceiver mReceiver = null;
	private ListView mListView;
	private RelativeLayout replyRL;
	private LinearLayout mHeader;
	private LinearLayout mContentLL;
	private RelativeLayout mLoad;
	private LayoutInflater mInflater;
	/**
	 * Cache of row field values shared by the post, reply and image adapters. Posts and replies
	 * are stored under their pid and attachments under their aid, each together with the row view
	 * last bound for it under "View".
	 */
	private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
	public LruCache<String, Bitmap> mMemoryCache;
	private String tid;
	private String title;
	private String dbdateline;
	private String replies;
	private TextView tvReplyGo;
	private ImageView ivExpression;
	private TextView tvReplies; 
	private ImageView ivImageMore;
	private TextView tvTime;
	private TextView tvTitle;
	private EditText etReply;
	private String message;
	private String posttime;
	private ItemListAdapter listAdapter;
	private ItemImageAdapter imageAdapter;
	private ItemReplyAdapter replyAdapter;
	/**
	 * Reply target fields. They are filled when a post's reply area is tapped and are sent with
	 * the text reply. Until a tap they keep their defaults: 0 for mRid and null for the strings.
	 */
	private int mRid;
	private String mPid;
	/**
	 * Absolute paths of the image files written by uploadImage or setImageToView, in the order
	 * they were added; reReplyImage clears the list once the text reply is sent.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Static, so every instance of this activity shares one position for the next image to send.
	 */
	private static int INDEX = 0;
	private String mNoticeauthor;
	private String mNoticetrimstr;
	private String mNoticeauthormsg;
	/**
	 * The current image file. The camera branch of the dialog sets it before capture, and
	 * setImageToView reads it back; uploadImage replaces it with the file it writes.
	 */
	private File mFile;
	
	public String TAG = "PostsContentActivity";
	
	/**
	 * 创建默认缓存
	 */
	private void initMemoryCache() {
		// 获取可用内存的最大值，使用内存超出这个值会引起OutOfMemory异常。
		// LruCache通过构造函数传入缓存值，以KB为单位。
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 使用最大可用内存值的1/8作为缓存的大小。
		int cacheSize = memClass / 8;
		// Sizes are counted in KB on both sides. With 64 MB of max heap, memClass is 65536 and the
		// cache holds 8192 KB; a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts
		// 400*100/1024 = 39. Integer division makes bitmaps under 1 KB count as 0.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 重写此方法来衡量每张图片的大小，默认返回图片数量。
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (evicted && oldValue != null && !oldValue.isRecycled() && null != newValue) {
					oldValue.recycle();
				}
			}
		};
	}

	/**
	 * evictAll removes every entry, and entryRemoved runs for each one.
	 */
	private void recycleAllBitmaps() {
		if ((null != mMemoryCache) && (mMemoryCache.size() > 0)) {
			mMemoryCache.evictAll();
		}
	}

	/**
	 * Closing the cursor and nulling the adapter makes a second call do nothing. updateContent
	 * calls this before it opens a new cursor, so the previous one is released.
	 */
	private void closeCursor() {
		if ((listAdapter != null) && (listAdapter.getCursor() != null)) {
			if (!listAdapter.getCursor().isClosed()) {
				listAdapter.getCursor().close();
			}
			listAdapter = null;
		}
	}

	/**
	 * One receiver instance is created and reused. The filter covers the network-fail, content and
	 * two reply actions that this screen responds to.
	 */
	private void registerReceivers() {
		if (mReceiver == null) {
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_GET_BBSITEM_CONTENT);
		}

		IntentFilter filter = new IntentFilter(
				"mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionGetBbsitemContent");
		filter.addAction("mfdaotachuanqiActionReplybbs");
		filter.addAction("mfdaotachuanqiActionReplybbspictrue");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Nulling the field after unregistering keeps a repeated call from unregistering twice.
	 */
	private void unregisterReceivers() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * The cache is created before any adapter can bind rows that load into it. The receiver is
	 * registered before the content request at the end of the method, so the response broadcast
	 * can be received.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bbsitem_content);
		mContext = this;
		mInflater = this.getLayoutInflater();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.initMemoryCache();
		this.registerReceivers();
		mContentLL = (LinearLayout) this.findViewById(R.id.rl_main);
		mLoad = (RelativeLayout) this.findViewById(R.id.ll_load);
		// The loading panel stays visible until removetip hides it.
		mLoad.setVisibility(View.VISIBLE);
		tvReplyGo = (TextView) this.findViewById(R.id.button_replies);
		ivExpression = (ImageView) this.findViewById(R.id.iv_biaoqing);
		ivImageMore = (ImageView) this.findViewById(R.id.iv_imagemore);
		etReply = (EditText) this.findViewById(R.id.et_replies);
		replyRL = (RelativeLayout) this.findViewById(R.id.rl_reply);
		// Thread id, post time in seconds, reply count and title come from the intent.
		// updateContent parses "time" with Long.parseLong, so it must be a decimal number.
		Intent it = this.getIntent();
		tid = it.getStringExtra("tid");
		dbdateline = it.getStringExtra("time");
		replies = it.getStringExtra("replies");
		title = it.getStringExtra("title");
		// Sending a reply is a chain. When images are queued, only the image at INDEX is sent
		// and INDEX advances; the text reply goes out here only
		// when no image is queued. Otherwise reReplyImage continues the chain.
		tvReplyGo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				message = etReply.getText().toString().trim();
				// Seconds since the epoch: for example, 1700000000123 ms gives the string
				// "1700000000".
				long time = System.currentTimeMillis()/1000;
				posttime = Long.toString(time);
				// Resetting INDEX makes each press start again from the first queued image.
				INDEX = 0;
				if(mList.size()!=0){
					// 有图片时先逐张上传图片
					MyLog.d(TAG, "mList.get(0)="+mList.get(INDEX));
					Intent intent = new Intent("mfdaotachuanqiUIAction");
					intent.putExtra("ActionType", UIActionReceiver.TYPE_REPLY_BBS_PICTURE);
					intent.putExtra("file_src", mList.get(INDEX));
					mContext.sendBroadcast(intent);
					MyLog.d(TAG, "index="+INDEX+"  mList lenght="+mList.size());
					INDEX++;
				}else{
					Intent intent = new Intent("mfdaotachuanqiUIAction");
		        	intent.putExtra("ActionType", UIActionReceiver.TYPE_REPLY_BBS);
		        	intent.putExtra("message", message);
		        	intent.putExtra("posttime", posttime);
		        	intent.putExtra("tid", tid);
		        	intent.putExtra("rid", mRid);
		        	intent.putExtra("pid", mPid);
		        	intent.putExtra("noticeauthormsg", mNoticeauthormsg);
		        	intent.putExtra("noticeauthor", mNoticeauthor);
		        	intent.putExtra("noticetrimstr", mNoticetrimstr);
		        	MyLog.d(TAG," content="+message +" time="+posttime);
		        	mContext.sendBroadcast(intent);
				}
 			}
		});
		
		// Opens the camera/gallery chooser built in onCreateDialog.
		ivImageMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PostsContentActivity.this.showDialog(IMAGE_DIALOG);
			}
		});
		
		this.sendContentBroadcast();
	}
	
	/**
	 * Asks for the posts of thread tid through the shared UI action broadcast.
	 */
	public void sendContentBroadcast() {
		Intent intent = new Intent("mfdaotachuanqiUIAction");
    	intent.putExtra("ActionType", UIActionReceiver.TYPE_GET_BBSITEM_CONTENT);
    	intent.putExtra("tid", tid);
    	this.sendBroadcast(intent);
	}
	

	/**
	 * Passes the thread id as the key that updateContent queries posts by.
	 */
	public void refresh() {
		this.updateContent(tid);
	}

	/**
	 * Queries the posts with getBBSItemContent(pid) and puts them in a fresh ListView whose header
	 * shows the reply count, the relative time and the title taken from the intent.
	 */
	public void updateContent(String pid) {
		// The list and its header are rebuilt from scratch on every call, so earlier views are
		// discarded, not reused.
		// Create a new view for mContentLL
		mContentLL.removeAllViews();
		mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
		mContentLL.addView(mListView);	
		mHeader = (LinearLayout) mInflater.inflate(R.layout.item_content_header, null);
		mListView.addHeaderView(mHeader);		
		tvReplies = (TextView) mHeader.findViewById(R.id.tv_replies);
		tvTime = (TextView) mHeader.findViewById(R.id.tv_time);
		tvTitle = (TextView) mHeader.findViewById(R.id.tv_title);
		tvReplies.setText(replies+"  ");
		long mCurrentTime = System.currentTimeMillis();
		MyLog.d(TAG, "base=" + mCurrentTime);
		// dbdateline is in seconds and DateUtil gets milliseconds: "1500" becomes 1500000.
		String time = DateUtil.getDisplaytime(Long.parseLong(dbdateline) * 1000, mCurrentTime,mContext);
		tvTime.setText(time+"  ");
		tvTitle.setText(title);
		// The old adapter's cursor is closed before the new cursor replaces it.
		this.closeCursor();
		Cursor cur = SelritraService.mTabCollection.getBBSItemContent(pid);
		MyLog.d(TAG, "post content cur=" + cur.getCount());
		listAdapter = new ItemListAdapter(mContext,R.layout.bbsitem_content_item, cur);
		mListView.setAdapter(listAdapter);
        mListView.setFastScrollEnabled(true);
	}

	/**
	 * Runs the superclass teardown, then empties the bitmap cache.
	 */
	public void onDestroyView() {
		super.onDestroy();
		this.recycleAllBitmaps();
	}
	
	public void onDestroy(){
		MyLog.d(this.TAG, "onDestroy()!");
		// The receiver is unregistered before the superclass teardown runs; the list's cursor and
		// the cached bitmaps go with the screen.
		this.unregisterReceivers();
		this.closeCursor();
		this.recycleAllBitmaps();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_CANCELED) {// 用户取消时不处理
			return;
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// The uri of the picked image goes to the crop step.
			getPhotoZoom(data.getData());
			break;
		case CAMERA_REQUEST_CODE:
			// mFile was set by the camera branch of the dialog before capture.
			startPhotoZoom(Uri.fromFile(mFile));
			break;
		case CAMERA_RESULT_REQUEST_CODE:
			if(data != null) {
				setImageToView(data);
			} 
			break;
		case IMAGE_RESULT_REQUEST_CODE:
			if(data != null) {
				uploadImage(data);
			}
			break;
		}
	}
	
    /**
     * Asks a crop activity for a 1:1 crop scaled to 100x100 and returned as a bitmap in the "data"
     * extra; the result goes to setImageToView. A null uri is only logged, and the crop intent is
     * still sent.
     */
    public void startPhotoZoom(Uri uri) {
        MyLog.d(TAG, "uri="+uri);
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//输出的横纵比大
        intent.putExtra("aspectY", 1);//输出的横纵比小
        intent.putExtra("outputX", 100);//输出图像的尺寸大小
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CAMERA_RESULT_REQUEST_CODE);
    }
    
    
    /**
     * Same crop request as startPhotoZoom, but its result code routes to uploadImage instead.
     */
    public void getPhotoZoom(Uri uri) {
        MyLog.d(TAG, "uri="+uri);
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//输出的横纵比大
        intent.putExtra("aspectY", 1);//输出的横纵比小
        intent.putExtra("outputX", 100);//输出图像的尺寸大小
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, IMAGE_RESULT_REQUEST_CODE);
    }
    
    /**
     * Writes the cropped bitmap as a quality-100 JPEG named after the current millisecond time
     * (for example 1700000000123.jpg) in the bbs_pictrue folder, then points mFile at it. mkdirs
     * creates missing folders and leaves existing ones alone.
     */
    private void uploadImage(Intent data) {
    	Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bit = extras.getParcelable("data");
    		long mCurrentTime = System.currentTimeMillis();
			final String fileName = Long.toString(mCurrentTime) + ".jpg";
			String path = Environment   
	                .getExternalStorageDirectory()   
	                + "/mfdaotachuanqi/mfdaotachuanqi image/bbs_pictrue";
			MyLog.d("path", "path="+path);
			File photoPath = new File(path);
			photoPath.mkdirs();
			mFile = new File(photoPath,fileName);
			try {
				FileOutputStream fos = new FileOutputStream(mFile);
				bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				// The path is queued only once the file is written.
				mList.add(mFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
	/**
	 * The bitmap in the crop result is replaced by a decode of mFile, the full camera picture. The
	 * image is downscaled so that its larger ratio to 100 px becomes the sample size, and mFile is
	 * then overwritten with the smaller image and queued.
	 */
	private void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) { 
			Bitmap bitmap = extras.getParcelable("data");
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 设置只加载图片的宽高，而不加载图片
			opt.inJustDecodeBounds = true;
			// 此处调用BitmapFactory的decodeFile()方法，其他decode方法也可以。
			bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), opt);
			// 从Options中获取图片的原始宽高
			int rh = opt.outHeight;
			int rw = opt.outWidth;
			// 默认最小边长要求
			int h = 100;
			int w = 100;
			// 初始化缩放比率
			int scaleRatio = 1;
			// 获取宽和高的缩放比率
			if ((rw / w) > (rh / h)) {
				scaleRatio = rw / w;
			} else {
				scaleRatio = rh / h;
			}
			// 当缩放比率小于1的时候做1处理
			if (scaleRatio > 1) {
				opt.inSampleSize = scaleRatio;
			}else{
				opt.inSampleSize = 1;
			}
			// 重新设置为加载完整图片
			opt.inJustDecodeBounds = false;
			// 此处调用BitmapFactory的decodeFile()方法，和前面调用的地方一样，
			// 只是此处decode成缩放后的Bitmap。
			// 如果需要把内容重新写入文件，可以把scaleBit通过io流的形式写回SD卡上
			// The second pass decodes pixels at the reduced size into the file that was just
			// measured.
			Bitmap scaleBit = BitmapFactory.decodeFile(mFile.getAbsolutePath(), opt);
			if (scaleBit == null) {
				// The camera's file is missing or unreadable: there is nothing to queue.
				return;
			}
			// Overwrites the original camera file, so only the reduced copy remains on disk.
			try {
				FileOutputStream fos = new FileOutputStream(mFile);
				scaleBit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				mList.add(mFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the next queued image while INDEX is below the queue size. Once every image is sent,
	 * it sends the text reply with the same extras the reply button uses and empties the queue.
	 */
	public void reReplyImage(){
		if(INDEX < mList.size()){
			Intent intent = new Intent("mfdaotachuanqiUIAction");
			intent.putExtra("ActionType", UIActionReceiver.TYPE_REPLY_BBS_PICTURE);
			intent.putExtra("file_src", mList.get(INDEX));
			mContext.sendBroadcast(intent);
			MyLog.d(TAG, "mList.get(0)="+mList.get(INDEX));
			MyLog.d(TAG, "index="+INDEX);
			INDEX++;
		}else{
			Intent intent = new Intent("mfdaotachuanqiUIAction");
			intent.putExtra("ActionType", UIActionReceiver.TYPE_REPLY_BBS);
			intent.putExtra("message", message);
			intent.putExtra("posttime", posttime);
			intent.putExtra("tid", tid);
			intent.putExtra("rid", mRid);
			intent.putExtra("pid", mPid);
			intent.putExtra("noticeauthormsg", mNoticeauthormsg);
			intent.putExtra("noticeauthor", mNoticeauthor);
			intent.putExtra("noticetrimstr", mNoticetrimstr);
			MyLog.d(TAG,	" content=" + message + " time=" + posttime);
			mContext.sendBroadcast(intent);
			mList.clear();
		}
	}

    /**
     * Builds the chooser once, for IMAGE_DIALOG: item 0 opens the camera and item 1 opens the
     * gallery. For any other id it returns whatever setImageDialog already holds.
     */
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
		case IMAGE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(new String[] { (String) mContext.getText(R.string.through_camera),
					(String) mContext.getText(R.string.through_photo) }, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {

					case 0:
						//启动照相机应用程序
						if (StorageHelper.checkStorageState(PostsContentActivity.this)) {
							long mCurrentTime = System.currentTimeMillis();
							final String fileName = Long.toString(mCurrentTime) + ".jpg";
							String path = Environment   
					                .getExternalStorageDirectory()   
					                + "/mfdaotachuanqi/mfdaotachuanqi image/portrait";
							MyLog.d("path", "path="+path);
							File photoPath = new File(path);
							photoPath.mkdirs();
							// mFile must be set before capture, because the CAMERA_REQUEST_CODE
							// result reads it instead of the returned intent.
							mFile = new File(photoPath,fileName);
							Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// EXTRA_OUTPUT makes the camera save the full-size picture to mFile.
							camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
							startActivityForResult(camera, CAMERA_REQUEST_CODE); 
						} 
						
						break;
					case 1:
						Intent local = new Intent();
						local.setType("image/*");
						local.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(local, IMAGE_REQUEST_CODE);
					
						break;
					}
				}
			});
			
			setImageDialog = builder.create();
			Window window = setImageDialog.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			break;
		}
		return setImageDialog;
	}

	/**
	 * Closes the cursor of the inner list that a row's holder shows, before the row is bound again.
	 */
	private void closeInnerCursor(ViewGroup holder) {
		// Expects the holder's first child to be a ListView backed by a CursorAdapter.
		// changeCursor(null) closes the old cursor and detaches it.
		if (holder.getChildCount() > 0) {
			((CursorAdapter) ((ListView) holder.getChildAt(0)).getAdapter()).changeCursor(null);
		}
	}

	/**
	 * Hides the loading panel that onCreate made visible.
	 */
	public void removetip() {
		mLoad.setVisibility(View.GONE);
	}
	
	/**
	 * Binds one thread post per row: avatar, time, author, floor number, the tv_louzhu mark,
	 * message, attachments, replies and a reply button. newView always inflates
	 * bbsitem_content_item, whatever layout was passed to the constructor.
	 */
	public class ItemListAdapter extends ResourceCursorAdapter {
		private LayoutInflater mInflater = null;
		private int mItemLayoutId = 0;
		private Activity mContext = null;

		public ItemListAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
			mContext = (Activity) context;
			mItemLayoutId = R.layout.bbsitem_content_item;
			mInflater = mContext.getLayoutInflater();
		}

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
			String tid;// 帖子id
			String pid;// 回复id
			int rid; // 楼
			String author;// 发帖人用户名
			String authorid;// 发帖人uid
			String replies;// 帖子回复数
			String dbdateline;// 发帖时间
			String message;// 回复内容
			String first;
			String replyauthor;
			String noticeauthormsg;
			String noticeauthor;
			String noticetrimstr;
			int lid = cur.getInt(cur.getColumnIndex("_id"));
			HashMap<String, Object> item = mItemMap.get(lid);
			// On a miss, every column is read from the current cursor row and the values are
			// stored in mItemMap under the row's pid.
			if (item == null) {
				tid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("tid")));
				pid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("pid")));
				rid = cur.getInt(cur.getColumnIndex("rid"));
				author = StringUtil.parseNull(cur.getString(cur.getColumnIndex("author")));
				authorid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("authorid")));
				replies = StringUtil.parseNull(cur.getString(cur.getColumnIndex("replies")));
				dbdateline = StringUtil.parseNull(cur.getString(cur.getColumnIndex("dbdateline")));
				message = StringUtil.parseNull(cur.getString(cur.getColumnIndex("message")));
				first = StringUtil.parseNull(cur.getString(cur.getColumnIndex("first")));
				replyauthor = StringUtil.parseNull(cur.getString(cur.getColumnIndex("replyauthor")));
				noticeauthormsg  = StringUtil.parseNull(cur.getString(cur.getColumnIndex("noticeauthormsg")));
				noticeauthor = StringUtil.parseNull(cur.getString(cur.getColumnIndex("noticeauthor")));
				noticetrimstr = StringUtil.parseNull(cur.getString(cur.getColumnIndex("noticetrimstr")));
				item = new HashMap<String, Object>();
				item.put("tid", tid);
				item.put("pid", pid);
				item.put("rid", rid);
				item.put("author", author);
				item.put("authorid", authorid);
				item.put("replies", replies);
				item.put("dbdateline", dbdateline);
				item.put("message", message);
				item.put("first", first);
				item.put("replyauthor", replyauthor);
				item.put("noticeauthormsg", noticeauthormsg);
				item.put("noticeauthor", noticeauthor);
				item.put("noticetrimstr", noticetrimstr);
				mItemMap.put(pid, item);
			}
			else {
				lid = (Integer) item.get("_id");
				tid = (String) item.get("tid");
				pid = (String) item.get("pid");
				rid = (Integer) item.get("rid");
				author = (String) item.get("author");
				authorid = (String) item.get("authorid");
				replies = (String) item.get("replies");
				dbdateline = (String) item.get("dbdateline");
				message = (String) item.get("message");
				first = (String) item.get("first");
				replyauthor = (String) item.get("replyauthor");
				noticeauthormsg  = (String) item.get("noticeauthormsg");
				noticeauthor = (String) item.get("noticeauthor");
				noticetrimstr = (String) item.get("noticetrimstr");
			}
			MyLog.d(TAG, "Bind View lid : " + lid + " catid " + tid+ "  authorid=" + authorid + "  replies=" + replies + "  time=" + dbdateline);
			// Always records the view just bound, so a recycled row replaces the view stored for
			// its earlier pid.
			item.put("View", rl);
			// Tags the row view with its pid.
			rl.setContentDescription(pid);
			//set userportrait
			ImageView iv_portrait = (ImageView) rl.findViewById(R.id.iv_portrait);
			// The placeholder is decoded on every bind. It stays in place while the 40x40 avatar
			// for authorid loads through the shared cache.
			Bitmap bitmap  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture);
			String thumb = "http://bbs.forum.example/uc_server/avatar.php?uid="+authorid+"&size=small";
			LruCacheImageViewLoaderForActivity.loadImage(mContext,iv_portrait,thumb,mMemoryCache,bitmap,40,40);
			//set time
			TextView tv_time = (TextView) rl.findViewById(R.id.tv_dateline);
			long mCurrentTime = System.currentTimeMillis();
			MyLog.d(TAG, "base=" + mCurrentTime);
			String time = DateUtil.getDisplaytime(Long.parseLong(dbdateline) * 1000, mCurrentTime,mContext);
			tv_time.setText(time);
			//set username
			TextView tv_username = (TextView) rl.findViewById(R.id.tv_username);
			tv_username.setText(author);
			//set floor
			TextView tv_floor = (TextView) rl.findViewById(R.id.tv_floor);
			// Floors are shown one-based: rid 0 shows "1" followed by the tv_floor string.
			tv_floor.setText((rid+1)+getString(R.string.tv_floor));
			//set louzhu
			TextView tv_louzhu  = (TextView) rl.findViewById(R.id.tv_louzhu);
			// Shown only when first is "1". INVISIBLE keeps the label's space in the layout,
			// unlike GONE.
			if(first.equals("1")){
				tv_louzhu.setVisibility(View.VISIBLE);
			}else{tv_louzhu.setVisibility(View.INVISIBLE);}

			TextView tv_title = (TextView) rl.findViewById(R.id.tv_title);
			//set message
			TextView tv_summary = (TextView) rl.findViewById(R.id.tv_summary);
			tv_summary.setText(message);
			//set attachements
			LinearLayout mImageLL  = (LinearLayout) rl.findViewById(R.id.ll_image);
			mImageLL.setVisibility(View.GONE);
			// Attachments are looked up per (pid, tid) on every bind; the block stays hidden when
			// there are none. The cursor of the list this row showed before is closed first.
			closeInnerCursor(mImageLL);
			Cursor c = SelritraService.mTabCollection.getAttachments(pid,tid);
			if(c.getCount()!=0){
				mImageLL.setVisibility(View.VISIBLE);
				mImageLL.removeAllViews();
				mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
				mImageLL.addView(mListView);
				imageAdapter = new ItemImageAdapter(mContext, R.layout.image_item, c);
				mListView.setAdapter(imageAdapter);
	        	mListView.setFastScrollEnabled(true);
	        	
	            // Each row is measured with unspecified size and the heights are summed, plus one
	            // divider per row: three 200 px rows with 1 px dividers give 600 + 3 = 603.
	            int totalHeight = 0;
	            for (int i = 0; i < imageAdapter.getCount(); i++) {
	                View listItem = imageAdapter.getView(i, null, mListView);
	                listItem.measure(0,0);
	                totalHeight += listItem.getMeasuredHeight();
	            }
	            ViewGroup.LayoutParams params = mListView.getLayoutParams();
	            params.height = totalHeight + (mListView.getDividerHeight() * imageAdapter.getCount());  
	            MyLog.d(TAG, "height"+params.height);
	            mListView.setLayoutParams(params);  
			} else {
				// An empty cursor has no adapter to own it, so it is closed here.
				c.close();
			}

			//set reply
			LinearLayout mContent = (LinearLayout) rl.findViewById(R.id.rl_reply);
			mContent.setVisibility(View.GONE);
			closeInnerCursor(mContent);
			// Replies belonging to this floor are looked up by thread id and rid.
			Cursor cursor = SelritraService.mTabCollection.getReply(tid,rid);
			MyLog.d(TAG, "reply cursor=" + cursor.getCount());
			if(cursor.getCount()!=0){
				mContent.setVisibility(View.VISIBLE);
				mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
				// With no divider, getDividerHeight is 0, so only the row heights and margins
				// count below.
				mListView.setDivider(null);
				mContent.removeAllViews();
				mContent.addView(mListView);	
				
				replyAdapter = new ItemReplyAdapter(mContext,R.layout.bbs_hf_item, cursor);
				mListView.setAdapter(replyAdapter);
	        	mListView.setFastScrollEnabled(true);

	            int totalHeight = 0;
	            // Adds 10 px per reply row. Two 60 px replies give (60+10)*2 = 140.
	            int margin = 10;
	            for (int j = 0; j < replyAdapter.getCount(); j++) {
	                View replyItem = replyAdapter.getView(j, null, mListView); 
	                replyItem.measure(0,0);
	                // The measured copy of the row is dropped, so its attachment cursor is closed.
	                closeInnerCursor((ViewGroup) replyItem.findViewById(R.id.ll_image));
	                totalHeight += (replyItem.getMeasuredHeight()+margin);
	            }
	            
	            ViewGroup.LayoutParams params = mListView.getLayoutParams();

	            params.height = totalHeight + (mListView.getDividerHeight() * replyAdapter.getCount());  

	            MyLog.d(TAG, "height"+params.height);
	            mListView.setLayoutParams(params);  
			} else {
				cursor.close();
			}
			
			RelativeLayout tv_reply  = (RelativeLayout) rl.findViewById(R.id.rl_hf);
			// Final copies let the click listener send this row's values rather than those of a
			// later bind.
			final int replyRid = rid;
			final String replyPid = pid;
			final String replyNoticeauthormsg = noticeauthormsg;
			final String replyNoticeauthor = noticeauthor;
			final String replyNoticetrimstr = noticetrimstr;
			// Tapping reply focuses the input, shows the reply bar and the keyboard, and stores
			// this post as the target that both send paths put into the reply broadcast.
			tv_reply.setOnClickListener(new View.OnClickListener() {  
		         @Override  
		         public void onClick(View v) { 
		        	   etReply.setFocusable(true);
		        	   etReply.requestFocus();
						replyRL.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
						imm.showSoftInput(etReply, InputMethodManager.SHOW_FORCED);
						mRid = replyRid;
						mPid = replyPid;
						mNoticeauthormsg = replyNoticeauthormsg;
						mNoticeauthor = replyNoticeauthor;
						mNoticetrimstr = replyNoticetrimstr;
		         }  
		      });  
		}

	}
	
	/**
	 * Binds one reply under a post: avatar, "author reply-word replyauthor: message" with colored
	 * names, time, and the reply's own attachments.
	 */
	public class ItemReplyAdapter extends ResourceCursorAdapter {
		private LayoutInflater mInflater = null;
		private int mItemLayoutId = 0;
		private Activity mContext = null;

		public ItemReplyAdapter(Context context,int layout, Cursor c) {
			super(context, layout, c);
			mContext = (Activity) context;
			mItemLayoutId = R.layout.bbs_hf_item;
			mInflater = mContext.getLayoutInflater();
		}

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
			String tid;// 帖子id
			String pid;// 回复id
			int rid; // 楼
			String author;// 发帖人用户名
			String authorid;// 发帖人uid
			String dbdateline;// 发帖时间
			String message;// 回复内容
			String replyauthor;// 回复人
			String noticeauthormsg;
			String noticeauthor;
			String noticetrimstr;	
			int lid = cur.getInt(cur.getColumnIndex("_id"));
			// On a miss, the reply's columns are read from the cursor row and stored in mItemMap
			// under the reply's pid.
			HashMap<String, Object> item = mItemMap.get(lid);
			if (item == null) {
				tid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("tid")));
				pid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("pid")));
				rid = cur.getInt(cur.getColumnIndex("rid"));
				author = StringUtil.parseNull(cur.getString(cur.getColumnIndex("author")));
				authorid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("authorid")));
				dbdateline = StringUtil.parseNull(cur.getString(cur.getColumnIndex("dbdateline")));
				message = StringUtil.parseNull(cur.getString(cur.getColumnIndex("message")));
				replyauthor = StringUtil.parseNull(cur.getString(cur.getColumnIndex("replyauthor")));
				noticeauthormsg  = StringUtil.parseNull(cur.getString(cur.getColumnIndex("noticeauthormsg")));
				noticeauthor = StringUtil.parseNull(cur.getString(cur.getColumnIndex("noticeauthor")));
				noticetrimstr = StringUtil.parseNull(cur.getString(cur.getColumnIndex("noticetrimstr")));
				item = new HashMap<String, Object>();
				item.put("tid", tid);
				item.put("pid", pid);
				item.put("rid", rid);
				item.put("author", author);
				item.put("authorid", authorid);
				item.put("dbdateline", dbdateline);
				item.put("message", message);
				item.put("replyauthor", replyauthor);
				item.put("noticeauthormsg", noticeauthormsg);
				item.put("noticeauthor", noticeauthor);
				item.put("noticetrimstr", noticetrimstr);
				mItemMap.put(pid, item);
			}
			else {
				lid = (Integer) item.get("_id");
				tid = (String) item.get("tid");
				pid = (String) item.get("pid");
				rid = (Integer) item.get("rid");
				author = (String) item.get("author");
				authorid = (String) item.get("authorid");
				dbdateline = (String) item.get("dbdateline");
				message = (String) item.get("message");
				replyauthor = (String) item.get("replyauthor");
				noticeauthormsg  = (String) item.get("noticeauthormsg");
				noticeauthor = (String) item.get("noticeauthor");
				noticetrimstr = (String) item.get("noticetrimstr");
			}
			MyLog.d(TAG, "Bind View lid : " + lid + " pid " + pid+"rid="+rid+"  author=" + author  + "  time=" + dbdateline);
			item.put("View", rl);
			rl.setContentDescription(pid);
			//set username
			TextView tv_username = (TextView) rl.findViewById(R.id.tv_username);
			TextView tv_dateline = (TextView) rl.findViewById(R.id.tv_dateline);
			ImageView iv_portrait = (ImageView) rl.findViewById(R.id.iv_portrait);
			Bitmap bitmap  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture);
			String thumb = "http://bbs.forum.example/uc_server/avatar.php?uid="+authorid+"&size=middle";
			LruCacheImageViewLoaderForActivity.loadImage(mContext,iv_portrait,thumb,mMemoryCache,bitmap,40,40);
			// Span offsets follow the concatenation. With an author of length 3, hfl 2 and a
			// replyauthor of length 4, the spans cover 0–3 and 5–9, which are exactly the two
			// names; the message after ":" keeps the default color.
			String all = author + getString(R.string.tv_huifu) + replyauthor + ":" + message;
			String all1 = author + ":"+ message;
			int al = author.length();
			int real = replyauthor.length();
			int hfl = getString(R.string.tv_huifu).length();
			// With no replyauthor, only the author prefix of "author:message" is colored.
			if (StringUtil.isBlank(replyauthor)) {
				SpannableStringBuilder style1 = new SpannableStringBuilder(all1);
				style1.setSpan(new ForegroundColorSpan(Color.rgb(80, 121, 159)),0, al, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv_username.setText(style1);
			} else {
				SpannableStringBuilder style = new SpannableStringBuilder(all);
				style.setSpan(new ForegroundColorSpan(Color.rgb(80, 121, 159)),0, al, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.rgb(80, 121, 159)),al + hfl,al + hfl + real,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv_username.setText(style);
			}
			//set time
			long mCurrentTime = System.currentTimeMillis();
			MyLog.d(TAG, "base=" + mCurrentTime);
			// Same seconds-to-milliseconds conversion as the post rows.
			String time = DateUtil.getDisplaytime(Long.parseLong(dbdateline) * 1000, mCurrentTime,mContext);
			tv_dateline.setText(time);

			//set attachements
			LinearLayout mImageLL  = (LinearLayout) rl.findViewById(R.id.ll_image);
			mImageLL.setVisibility(View.GONE);
			closeInnerCursor(mImageLL);
			Cursor c = SelritraService.mTabCollection.getAttachments(pid,tid);
			if(c.getCount()!=0){
				mImageLL.setVisibility(View.VISIBLE);
				mImageLL.removeAllViews();
				mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
				mImageLL.addView(mListView);
				imageAdapter = new ItemImageAdapter(mContext, R.layout.image_item, c);
				mListView.setAdapter(imageAdapter);
	        	mListView.setFastScrollEnabled(true);
	        	
	            int totalHeight = 0;
	            for (int i = 0; i < imageAdapter.getCount(); i++) {
	                View listItem = imageAdapter.getView(i, null, mListView);
	                listItem.measure(0,0);
	                totalHeight += listItem.getMeasuredHeight();
	            }
	            ViewGroup.LayoutParams params = mListView.getLayoutParams();  
	            // This sum counts count-1 dividers: three 200 px rows with 1 px dividers give 602.
	            params.height = totalHeight + (mListView.getDividerHeight() * (imageAdapter.getCount()-1));  
	            MyLog.d(TAG, "height"+params.height);
	            mListView.setLayoutParams(params);  
			} else {
				c.close();
			}
		}
	}
	
	/**
	 * Binds one attachment image per row, from the tid, pid, aid, uid, attachment, url and
	 * dbdateline columns.
	 */
	public class ItemImageAdapter extends ResourceCursorAdapter {
		private LayoutInflater mInflater = null;
		private int mItemLayoutId = 0;
		private Activity mContext = null;

		public ItemImageAdapter(Context context,int layout, Cursor c) {
			super(context, layout, c);
			mContext = (Activity) context;
			mItemLayoutId = R.layout.image_item;
			mInflater = mContext.getLayoutInflater();
		}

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
			String tid;// 帖子id
			String pid;// 回复id
			String aid;// 附件id
			String uid;// 用户id
			String attachment;// 附件
			String url;// 附件地址
			int dbdateline;// 帖子时间
			int lid = cur.getInt(cur.getColumnIndex("_id"));
			// On a miss the attachment's columns are read and stored in mItemMap under aid;
			// dbdateline is read here as an int.
			HashMap<String, Object> item = mItemMap.get(lid);
			if (item == null) {
				tid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("tid")));
				pid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("pid")));
				aid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("aid")));
				uid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("uid")));
				attachment = StringUtil.parseNull(cur.getString(cur.getColumnIndex("attachment")));
				url = StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
				dbdateline = cur.getInt(cur.getColumnIndex("dbdateline"));
				item = new HashMap<String, Object>();
				item.put("tid", tid);
				item.put("pid", pid);
				item.put("aid", aid);
				item.put("uid", uid);
				item.put("attachment", attachment);
				item.put("url", url);
				item.put("dbdateline", dbdateline);
				mItemMap.put(aid, item);
			}
			else {
				lid = (Integer) item.get("_id");
				tid = (String) item.get("tid");
				pid = (String) item.get("pid");
				aid = (String) item.get("aid");
				uid = (String) item.get("uid");
				attachment = (String) item.get("attachment");
				url = (String) item.get("url");
				dbdateline = (Integer) item.get("dbdateline");
			}
			MyLog.d(TAG, "Bind View lid : " + lid + " pid= " + pid+" aid="+aid+"  uid=" + uid + "  time=" + dbdateline);
			item.put("View", rl);
			rl.setContentDescription(pid);
			//set attachements
			String http = "http://bbs.forum.example/";
			// The image address is the fixed site root followed by the url and attachment columns.
			String thumb =http+url+attachment;
			ImageView ivAttach = (ImageView) rl.findViewById(R.id.iv_attach);
			Bitmap bitmap  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture);
			// Target width follows the screen: a 720 px wide display loads the image at 700 px
			// wide and 300 px high.
			DisplayMetrics metrics  = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int pixelw = metrics.widthPixels;
			LruCacheImageViewLoaderForActivity.loadImage(mContext, ivAttach, thumb, mMemoryCache, bitmap, pixelw-20, 300);
			
		}
	}
	
	/**
	 * Shows the login_first toast, then opens LoginActivity.
	 */
	public void JumpToLogin() {
		BitmapUtil.showToast(mContext, R.string.login_first);
		Intent it = new Intent(mContext, LoginActivity.class);
		startActivity(it);
	}
	
}
