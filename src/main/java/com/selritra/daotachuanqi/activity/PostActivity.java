/*
 * Lets the user write a forum post with a title, a body and optional square pictures, then sends
 * it as a series of in-app broadcasts. Pictures come from the camera or the gallery and pass
 * through the system crop activity at 200x200. They are saved as JPEG files, and their paths are
 * kept in mList, which the grid adapter reads directly. On send, the click broadcasts the first
 * picture path and rePostImage continues from INDEX, ending with the subject, summary and
 * posttime. A receiver registered in onCreate and removed in onDestroy listens for network failure
 * and the post results.
 */
package com.selritra.daotachuanqi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.utils.BitmapUtil;
import com.selritra.daotachuanqi.utils.StorageHelper;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PostActivity extends AbstractView {
	public String TAG = "PostActivity";
	/**
	 * These request codes tell onActivityResult which step returned. 0 and 1 are the gallery pick
	 * and the camera capture; 2 and 3 are the crops that follow them.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int CAMERA_RESULT_REQUEST_CODE = 2;
	private static final int IMAGE_RESULT_REQUEST_CODE = 3;
	private ActionReceiver mReceiver = null;
	private String mTitle;
	private String mContent;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	public static final int IMAGE_DIALOG = 10;
	public PostActivity mContext;
	private LinearLayout mGridLL;
	private GridView mGrid;
	private TextView mPhotoNum;
	AlertDialog setImageDialog;
	/**
	 * Target file of the latest camera capture or saved gallery crop. setImageToView writes the
	 * cropped bitmap over it, so it must still point at the camera file when that crop returns.
	 */
	private File mFile;
	private RelativeLayout mImage;
	private EditText tvTitle;
	private EditText tvContent;
	private BitmapAdapter bitmapAdapter;
	/**
	 * Absolute paths of the saved pictures in send order. The adapter, the send sequence and the
	 * delete menu all index into this one list.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private LayoutInflater mInflater;
	/**
	 * Seconds since the epoch as a string, for example 12345678 ms gives "12345". It is set once
	 * per send click and reused by rePostImage for the final text broadcast.
	 */
	private String posttime;
	/**
	 * The picture being sent; each post starts again from the first.
	 */
	private static int INDEX = 0;
	/**
	 * Grid position saved by the long-press listener and read by the delete menu item.
	 */
	private int mPosition;
	private RelativeLayout postRL;
	public LruCache<String, Bitmap> mMemoryCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_content);
		mContext = this;
		registerReceivers();
		mInflater = getLayoutInflater();

		tvTitle = (EditText) findViewById(R.id.tv_title);
		// ADJUST_RESIZE shrinks the window above the soft keyboard so the edit fields stay
		// visible.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		tvContent = (EditText) findViewById(R.id.tv_content);
		mImage = (RelativeLayout) findViewById(R.id.rl_pic);
		mPhotoNum = (TextView) findViewById(R.id.tv_imagenumbers);
		mGridLL = (LinearLayout) findViewById(R.id.rl_iv);
		postRL = (RelativeLayout) findViewById(R.id.rl_post);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		postRL.setOnClickListener(new OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				mTitle = tvTitle.getText().toString().trim();
				mContent = tvContent.getText().toString().trim();
				// The title is checked first. Both blank cases show the same isnull message and
				// send nothing.
				if (StringUtil.isBlank(mTitle)) {
					BitmapUtil.showToast(mContext, R.string.isnull);
				} else if (StringUtil.isBlank(mContent)) {
					BitmapUtil.showToast(mContext, R.string.isnull);
				} else {
					posttime = Long.toString(System.currentTimeMillis() / 1000);
					INDEX = 0;
					// With pictures attached, the click sends only the picture at INDEX and
					// advances INDEX. The text item is sent from rePostImage once
					// INDEX reaches the list size, so pictures go out one per call before the
					// subject and summary.
					if (mList.size() != 0) {
						MyLog.d(TAG, "mList.get(0)=" + mList.get(INDEX));
						Intent intent = new Intent("mfdaotachuanqiUIAction");
						intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_BBS_PICTURE);
						intent.putExtra("file_src", mList.get(INDEX));
						intent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(intent);
						MyLog.d(TAG, "index=" + INDEX + "  mList lenght="
								+ mList.size());
						INDEX = INDEX + 1;
					} else {
						Intent intent = new Intent("mfdaotachuanqiUIAction");
						intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_BBS_ITEM);
						intent.putExtra("subject", mTitle);
						intent.putExtra("summary", mContent);
						intent.putExtra("posttime", posttime);
						MyLog.d(TAG, "title=" + mTitle + " content=" + mContent
								+ " time=" + posttime);
						intent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(intent);
					}

				}
			}
		});
		// Tapping the picture area opens the camera-or-gallery chooser built in onCreateDialog.
		mImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(IMAGE_DIALOG);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case IMAGE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Item order matters: which is 0 for the camera entry and 1 for the gallery entry,
			// matching the cases below.
			builder.setItems(new CharSequence[] {
					(String) mContext.getText(R.string.through_camera),
					(String) mContext.getText(R.string.through_photo) },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// The camera is started only when the storage check passes;
								// otherwise the tap does nothing.
								if (StorageHelper
										.checkStorageState(PostActivity.this)) {
									long mCurrentTime = System
											.currentTimeMillis();
									// The name comes from the millisecond clock, for example
									// 12345678 gives "12345678.jpg". mFile keeps it for the crop
									// step.
									String fileName = Long.toString(mCurrentTime)
											+ ".jpg";

									String path = Environment
											.getExternalStorageDirectory()
											+ "/mfdaotachuanqi/mfdaotachuanqi image/portrait";
									MyLog.d("path", "path=" + path);
									File photoPath = new File(path);
									photoPath.mkdirs();
									mFile = new File(photoPath, fileName);

									Intent camera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// EXTRA_OUTPUT makes the camera write its image into mFile,
									// and onActivityResult then crops that file by its Uri.
									camera.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(mFile));
									startActivityForResult(camera,
											CAMERA_REQUEST_CODE);
								}
								break;
							case 1:
								Intent local = new Intent(
										Intent.ACTION_GET_CONTENT);
								// Any image type is accepted. The returned data Uri goes to
								// getPhotoZoom.
								local.setType("image/*");
								startActivityForResult(local,
										IMAGE_REQUEST_CODE);
								break;
							}
						}
					});
			setImageDialog = builder.create();
			setImageDialog.getWindow().setSoftInputMode(5);
			break;
		default:
			break;
		}
		return setImageDialog;
	}

	public void onDestroyView() {
		super.onDestroy();
	}

	public void onDestroy() {
		MyLog.d(TAG, "onDestroy()!");
		unregisterReceivers();
		super.onDestroy();
	}

	private void unregisterReceivers() {
		if (null != mReceiver) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private void registerReceivers() {
		if (null == mReceiver) {
			// This screen's receiver is registered for network failure and the two post results.
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_GET_POST_BBS);
		}
		IntentFilter filter = new IntentFilter("mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionPostBbsitem");
		filter.addAction("mfdaotachuanqiActionPostbbspictrue");
		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Cancelled results end the chain. A gallery pick or a camera shot is sent on to be cropped.
	 * The crop's bitmap is then saved by setImageToView for the camera, over mFile, or by
	 * uploadImage for the gallery, as a new file.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				getPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				startPhotoZoom(Uri.fromFile(mFile));
				break;
			case CAMERA_RESULT_REQUEST_CODE:
				// Crop results without an intent are skipped, and no path is added.
				if (data != null) {
					setImageToView(data);
				}
				break;
			case IMAGE_RESULT_REQUEST_CODE:
				if (data != null) {
					uploadImage(data);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens the crop activity on the captured file with a 1:1 aspect and 200x200 output.
	 * return-data asks for the bitmap in the result's "data" extra, which setImageToView reads. A
	 * null uri is only logged before the crop intent is still sent.
	 */
	public void startPhotoZoom(Uri uri) {
		MyLog.d(TAG, "uri=" + uri);
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_RESULT_REQUEST_CODE);
	}

	/**
	 * Same crop settings as startPhotoZoom. Only the request code differs, so the result is routed
	 * to uploadImage instead.
	 */
	public void getPhotoZoom(Uri uri) {
		MyLog.d(TAG, "uri=" + uri);
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_RESULT_REQUEST_CODE);
	}

	/**
	 * Saves the cropped gallery bitmap as a new timestamp-named JPEG under bbs_pictrue, appends
	 * its path to mList once written and redraws the grid. A result with no extras is ignored.
	 */
	private void uploadImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bit = extras.getParcelable("data");
			long mCurrentTime = System.currentTimeMillis();
			String fileName = Long.toString(mCurrentTime) + ".jpg";

			String path = Environment.getExternalStorageDirectory()
					+ "/mfdaotachuanqi/mfdaotachuanqi image/bbs_pictrue";
			MyLog.d("path", "path=" + path);
			File photoPath = new File(path);
			photoPath.mkdirs();
			mFile = new File(photoPath, fileName);
			try {
				FileOutputStream fos = new FileOutputStream(mFile);
				// Quality 100 keeps the highest JPEG quality. The path is added to mList only once
				// the file is written.
				bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				mList.add(mFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			updateBitmap();
		}
	}

	/**
	 * Writes the cropped camera bitmap over mFile at JPEG quality 100, then records the path and
	 * redraws. If the write throws, mList is left unchanged but the grid is still rebuilt.
	 */
	private void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bit = extras.getParcelable("data");

			try {
				FileOutputStream fos = new FileOutputStream(mFile);
				bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				mList.add(mFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			updateBitmap();
		}
	}

	// Sends the next pending picture; once all are sent, posts the text item.
	public void rePostImage() {
		// With three pictures, the click sends index 0 and sets INDEX to 1. Two calls send indexes
		// 1 and 2, leaving INDEX at 3, and the next call takes the else branch. The else branch
		// does not advance INDEX, so each later call sends the text item again.
		if (INDEX < mList.size()) {
			Intent intent = new Intent("mfdaotachuanqiUIAction");
			intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_BBS_PICTURE);
			intent.putExtra("file_src", mList.get(INDEX));
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
			MyLog.d(TAG, "mList.get(0)=" + mList.get(INDEX));
			MyLog.d(TAG, "index=" + INDEX);
			INDEX = INDEX + 1;
		} else {
			Intent intent = new Intent("mfdaotachuanqiUIAction");
			intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_BBS_ITEM);
			intent.putExtra("subject", mTitle);
			intent.putExtra("summary", mContent);
			intent.putExtra("posttime", posttime);
			MyLog.d(TAG, "title=" + mTitle + " content=" + mContent + " time="
					+ posttime);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Replaces the grid with a freshly inflated GridView and a new adapter rather than notifying
	 * the old one. It must therefore be called after every change to mList.
	 */
	public void updateBitmap() {
		mGridLL.removeAllViews();
		mGrid = (GridView) mInflater.inflate(R.layout.gridview_custom, null);
		mGridLL.addView(mGrid);
		bitmapAdapter = new BitmapAdapter(mContext);
		mGrid.setAdapter(bitmapAdapter);
		String photonum = String.valueOf(bitmapAdapter.getCount());
		// The count label shows only when at least one picture exists; with zero pictures it is
		// hidden but keeps its space.
		if (bitmapAdapter.getCount() > 0) {
			mPhotoNum.setText(photonum);
			mPhotoNum.setVisibility(View.VISIBLE);
		} else {
			mPhotoNum.setVisibility(View.INVISIBLE);
		}
		mGrid.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyLog.d(TAG, "position=" + position);
				mPosition = position;
				// Returning false leaves the long press unconsumed, so the context menu registered
				// below still opens for that item.
				return false;
			}

		});
		// The activity itself supplies the menu through onCreateContextMenu.
		mGrid.setOnCreateContextMenuListener(mContext);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.bitmap_context_menu_del, menu);
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		final int itemId = item.getItemId();
		switch (itemId) {
		case R.id.item_delete:

			MyLog.d(TAG, "delete");

			// Removes the entry at the position saved on long press. Later paths shift down by
			// one, and the rebuilt grid shows the new order.
			mList.remove(mPosition);
			updateBitmap();

			break;
		case R.id.item_cancel:
			MyLog.d(TAG, "cancel");

			break;
		default:
			// Ids this menu does not define go to the base class, whose answer is returned.
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Reads the outer mList directly, so its count and items reflect the list at the time each
	 * cell is drawn.
	 */
	public class BitmapAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public BitmapAdapter(Context context) {
			super();

			inflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return mList.size();
		}

		public String getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			// The item id is the list position itself.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bitmapitem, null);
			}
			// Decodes the whole file each time a cell is drawn; nothing here caches the bitmap.
			Bitmap bit = BitmapFactory.decodeFile(getItem(position));
			ImageView iv_image = (ImageView) convertView
					.findViewById(R.id.iv_attach);
			iv_image.setImageBitmap(bit);
			return convertView;
		}

	}

}
