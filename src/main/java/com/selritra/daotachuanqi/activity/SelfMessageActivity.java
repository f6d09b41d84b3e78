/*
 * Shows and edits the stored user's profile: portrait, password, sex, signature and address, all
 * read at start from the PrefName preferences. Each row opens a managed dialog built in
 * onCreateDialog. Sex, signature and address edits update their labels and set a dirty flag, and
 * the submit label sends one broadcast holding only the flagged fields. A new portrait comes from
 * the camera, whose output file is held in mFile, or from a picked image; both pass through the
 * crop activity and onActivityResult, and the result is written as a JPEG whose path is broadcast.
 * A receiver registered in onCreate and removed in onDestroy listens for four actions, and an
 * LruCache sized in kilobytes holds bitmaps until destroy.
 */
package com.selritra.daotachuanqi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.utils.LruCacheImageViewLoaderForActivity;
import com.selritra.daotachuanqi.utils.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelfMessageActivity extends AbstractView {
    
    private static final String TAG = "SelfMessageActivity";
    /**
     * Built by ReceiverFactory in registerReceivers. A null value means nothing is registered, and
     * unregisterReceivers relies on that so it never unregisters twice.
     */
    private ActionReceiver mReceiver = null;
    
    private SelfMessageActivity mContext = null;
    
    private SharedPreferences mPrefs;
    
    private RelativeLayout mLayout;
    private ImageView mIcon;
    
    private RelativeLayout imageRL , nameRL , changePasswordRL , weixinRL , weiboRL , qqRL , sexRL , signRL , logOffRL , areaRL;
    
    private TextView tvSubmit,tvHeader,tvSex,tvSign,tvArea;
    
    /**
     * Profile values copied from preferences in onCreate. The dialogs overwrite sex, sign and
     * area, and updateToServer reads them; sex is "1" for the first choice and "0" for the second.
     */
    private String uid,name,sex,sign,area,image,password;
    private String weixin,weibo,qq;
    
    private LayoutInflater mInflater;
    
    /**
     * Dirty flags: each one turns true when its dialog changes a value, and it decides whether
     * updateToServer adds that field. Nothing in this class sets them back to false.
     */
    public boolean sexFlag = false;
    public boolean signFlag = false;
    public boolean addressFlag = false;
    
    /**
     * Current portrait file. The camera branch sets it before capture and uploadImage sets it
     * after writing a crop. onActivityResult's camera case and setImageToView then read it, so it
     * must be set before either one runs.
     */
    File mFile;
    
    private EditText pswordEdit , newpswEdit , renewpsEdit;
    private LinearLayout changePasswordList ;
    private EditText signEdit ;
    private EditText areaEdit ;  
    /**
     * Dialogs are kept in fields so the focus listeners can reach their windows after create() has
     * returned.
     */
    private AlertDialog setPasswordDialog , setSignDialog , setImageDialog , setAreaDialog;
    
    public static final String FILE_PATH = "";
    
    /**
     * Bitmap cache handed to the image loader in onCreate. Keys are strings and sizes are counted
     * in kilobytes.
     */
    public LruCache<String, Bitmap> mMemoryCache;

    private void initMemoryCache() {
        // The budget is one eighth of the heap limit in kilobytes. For example, a 64 MB limit
        // gives 67108864 / 1024 = 65536, then 65536 / 8 = 8192 KB.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = memClass / 8; 
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Weighs each entry in kilobytes so it matches the budget. A 100 by 100 bitmap
                // with 400 bytes per row costs 400 * 100 / 1024 = 39.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                    Bitmap oldValue, Bitmap newValue) {
                // Recycles the outgoing bitmap only when the cache itself evicted it, it is not
                // yet recycled, and a non-null new value was given. In every other case the old
                // bitmap is left as it is.
                if (evicted) {
                    if (oldValue != null && !oldValue.isRecycled()
                            && newValue != null) {
                        oldValue.recycle();
                    }
                }
            }

        };
    }
    
    private void recycleAllBitmaps(){
    	// evictAll passes every entry through entryRemoved. The size check skips the call when the
    	// cache is missing or already empty.
    	if(mMemoryCache != null && mMemoryCache.size() > 0){
    		mMemoryCache.evictAll();
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.self_msg);
    	// Registered once here and unregistered in onDestroy, so the receiver's lifetime matches
    	// this activity's.
    	registerReceivers();
    	mInflater = getLayoutInflater();
    	// The cache must exist before loadImage below receives it.
    	initMemoryCache();
        
        // Every profile value has a non-null default, so the equals calls on sex below cannot
        // throw.
        mPrefs = mContext.getSharedPreferences("PrefName", MODE_PRIVATE);  
        uid = mPrefs.getString("uid","");
        name = mPrefs.getString("username", "");
        sex = mPrefs.getString("sex", "");
        sign = mPrefs.getString("sign", "");
        area = mPrefs.getString("address", "");
        image = mPrefs.getString("portrait", "");
        
        imageRL = (RelativeLayout)findViewById(R.id.rl_image);
        nameRL = (RelativeLayout)findViewById(R.id.rl_name);
        changePasswordRL = (RelativeLayout)findViewById(R.id.rl_change_password);
        sexRL = (RelativeLayout)findViewById(R.id.rl_sex);
        signRL = (RelativeLayout)findViewById(R.id.rl_sign);
        areaRL = (RelativeLayout)findViewById(R.id.rl_area);
        weixinRL = (RelativeLayout)findViewById(R.id.rl_weixin);
        weiboRL = (RelativeLayout)findViewById(R.id.rl_weibo);
        qqRL = (RelativeLayout)findViewById(R.id.rl_qq);
        logOffRL = (RelativeLayout)findViewById(R.id.rl_logoff);
        mIcon = (ImageView)findViewById(R.id.self_image);
        tvSubmit = (TextView)findViewById(R.id.tv_submit);
        tvHeader = (TextView)findViewById(R.id.tv_header);
        tvSex = (TextView)findViewById(R.id.tv_self_sex);
        tvSign = (TextView)findViewById(R.id.tv_self_sign);
        tvArea = (TextView)findViewById(R.id.tv_self_area);
        
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture);
        // Hands the stored portrait value, the cache and the fallback bitmap decoded from
        // resources to the loader, with a 50 by 50 size.
        LruCacheImageViewLoaderForActivity.loadImage(mContext, mIcon, image, mMemoryCache, bitmap, 50, 50);

        tvHeader.setText(name);
        // Only "1" and "0" map to a label. Any other value leaves the sex text as the layout set
        // it.
        if(sex.equals("1")){
        	tvSex.setText(R.string.self_nan);
        }else if(sex.equals("0")){
        	tvSex.setText(R.string.self_nv);
        }
        
        tvSign.setText(sign);
        tvArea.setText(area);
        
        // 头像
        imageRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// showDialog builds each dialog once through onCreateDialog and reuses it on later
				// clicks. Content filled in there is therefore set only on the first opening.
				showDialog(IMAGE_DIALOG);
			}
		});
        
        // 用户名
        nameRL.setOnClickListener(new View.OnClickListener() {
			
			// Clicks on the name row do nothing.
			@Override
			public void onClick(View v) {

			}
		});
        
        // 修改密码
        changePasswordRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(CHANGEPASSWORD_DIALOG);
			}
		});
        
        // 性别
        sexRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(SEX_DIALOG);
			}
		});
        
        // 个性签名
        signRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(SIGN_DIALOG);
			}
		});
        
        // 地址
        areaRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(AREA_DIALOG);
			}
		});
        
        // 微信
        weixinRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
        
        // 微博
        weiboRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for a weibo binding by broadcasting the UI action with the stored uid. The
				// QQ row below does the same with its own type.
				Intent intent = new Intent("mfdaotachuanqiUIAction");
				intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_BIND_WEIBO);
				intent.putExtra("uid", uid);
				mContext.sendBroadcast(intent);
			}
		});
        
        // QQ
        qqRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("mfdaotachuanqiUIAction");
				intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_BIND_QQ);
				intent.putExtra("uid", uid);
				mContext.sendBroadcast(intent);
			}
		});
        
        // 注销
        logOffRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		            // Each key is written and committed on its own, so each commit is a
		            // synchronous write. The login, session and profile strings are overwritten,
		            // both binding states are set to false, and then the activity closes.
		            mPrefs.edit().putString("username", "").commit();
		            mPrefs.edit().putString("portrait", "").commit();
		            mPrefs.edit().putString("sex", "").commit();
		            mPrefs.edit().putString("email", "").commit(); 
		            mPrefs.edit().putString("address", "").commit(); 
		            mPrefs.edit().putString("uid", "").commit(); 
		            mPrefs.edit().putString("imghash", "").commit(); 
		            mPrefs.edit().putString("session_id", "").commit(); 
		            mPrefs.edit().putString("cookiepre", "").commit(); 
		            mPrefs.edit().putString("auth", "").commit(); 
		            mPrefs.edit().putString("saltkey", "").commit();  
		            mPrefs.edit().putBoolean("weibo_state", false).commit(); 
		            mPrefs.edit().putBoolean("qq_state", false).commit(); 
		            mPrefs.edit().putString("sign", "").commit(); 
		            mPrefs.edit().putString("ucid", "").commit(); 
		            finish();
			}
		});
        
        // 提交完成
        tvSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateToServer();
			}
		});
        
    }

    /**
     * Ids passed to showDialog and switched on in onCreateDialog. NAME_DIALOG has no case there.
     */
    public static final int IMAGE_DIALOG = 1;
    public static final int NAME_DIALOG = 2;
    public static final int CHANGEPASSWORD_DIALOG = 3;
    public static final int SEX_DIALOG = 4;
    public static final int SIGN_DIALOG = 5;
    public static final int AREA_DIALOG = 6;
    
    /**
     * Request codes for the four started activities: the pick, the capture, and the crop step
     * after each. They must stay distinct because onActivityResult routes on them alone.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_RESULT_REQUEST_CODE = 3;
    private static final int CAMERA_RESULT_REQUEST_CODE = 2;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, capture or crop ends the chain here, so nothing is cropped or sent.
        if (resultCode == RESULT_CANCELED)
            return;
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // Picked image: its content uri goes to the crop step, whose result comes back as
                // IMAGE_RESULT_REQUEST_CODE.
                getPhotoZoom(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                // Camera capture: the picture was written to mFile through EXTRA_OUTPUT, so the
                // file is cropped rather than the returned intent.
                startPhotoZoom(Uri.fromFile(mFile));
                break; 
            case IMAGE_RESULT_REQUEST_CODE:
            	// Crop results carry the bitmap inside the intent, so a null intent leaves nothing
            	// to use.
            	if (data != null)
                    uploadImage(data);
                break;
            case CAMERA_RESULT_REQUEST_CODE:
                if (data != null)
                    setImageToView(data);
                break;
        }
    }
    
    /**
     * Launches the crop action for a square 100 by 100 crop returned inline as the data extra, and
     * its result reaches setImageToView. A null uri is logged, and the request is still sent.
     */
    public void startPhotoZoom(Uri uri){
    	MyLog.d(TAG, "uri="+uri);
        if (uri == null) {
                Log.i("tag", "The uri is not exist.");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CAMERA_RESULT_REQUEST_CODE);
    }
    
    /**
     * Makes the same crop request as startPhotoZoom but tags it for the gallery path, so the
     * result reaches uploadImage instead.
     */
    public void getPhotoZoom(Uri uri){
    	MyLog.d(TAG, "uri="+uri);
        if (uri == null) {
                Log.i("tag", "The uri is not exist.");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, IMAGE_RESULT_REQUEST_CODE);
    }
    
    /**
     * Shows the cropped bitmap, then writes it at JPEG quality 100 to a new file named by the
     * current time under the portrait folder on external storage. It broadcasts that file's path
     * for upload, and mFile now points at the file.
     */
    private void uploadImage(Intent data) {
        Bundle extras = data.getExtras();  
        if (extras != null) {
        	Bitmap bit = extras.getParcelable("data");
        	mIcon.setImageBitmap(bit);
        	
    		long mCurrentTime = System.currentTimeMillis();
    		String fileName = Long.toString(mCurrentTime) + ".jpg";
    		String path =Environment.getExternalStorageDirectory() + "/mfdaotachuanqi/mfdaotachuanqi image/portrait";
    		MyLog.d("path", "path=" + path);
    		File photoPath = new File(path);
    		// mkdirs creates any missing parent folders. Its result is not checked, so a failure
    		// shows up as the IOException below.
    		photoPath.mkdirs();
    		mFile = new File(photoPath, fileName);

        	try {
				FileOutputStream fos = new FileOutputStream(mFile);
	            bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            fos.close();
	            // The upload is asked for only once the file is written.
	        	Intent intent = new Intent("mfdaotachuanqiUIAction");
	            intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_IMAGE);
	            intent.putExtra("file_src", mFile.getAbsolutePath());
	        	mContext.sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
    
    private void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bit = extras.getParcelable("data");
            mIcon.setImageBitmap(bit);

    		// Two-pass decode. This first pass, with inJustDecodeBounds set, reads only the size
    		// of the camera file in mFile.
    		BitmapFactory.Options opt = new BitmapFactory.Options();  
    		opt.inJustDecodeBounds = true;  
    		BitmapFactory.decodeFile(mFile.getAbsolutePath(),opt);  
    		int rw = opt.outWidth;  
    	    int rh = opt.outHeight;  
    	  
    	    int w = 100;  
    	    int h = 100;  
    	  
    	    // The scale is the larger whole-number ratio to the 100 by 100 target. A 3000 by 4000
    	    // photo gives 30 and 40, so 40 is used; a photo under 100 on both sides gives 0, which
    	    // falls to 1.
    	    int widthScale = rw/w;   
    	  
    	    int heightScale = rh/h;  
    	    int scale;  
    		if(widthScale > heightScale){  
    	        scale = widthScale;  
    	    }else {  
    	        scale = heightScale;  
    	    }  
    	    if (scale > 1) {  
    	        opt.inSampleSize = scale;  
    	    }   
    	    else{  
    	        opt.inSampleSize = 1;  
    	    }  
    	    opt.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true  
    	    // The second pass decodes downsampled pixels. The icon shows the cropped bitmap, while
    	    // the file overwritten in place and broadcast is this downsampled whole capture.
    	    Bitmap scaled = BitmapFactory.decodeFile(mFile.getAbsolutePath(),opt);  
    	    if (scaled == null) {
    	    	// The camera's file is missing or unreadable: there is nothing to send.
    	    	return;
    	    }
    	    
			try {
				FileOutputStream fos = new FileOutputStream(mFile);
				
	            scaled.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            fos.close();
	        	Intent intent = new Intent("mfdaotachuanqiUIAction");
	            intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_IMAGE);
	            intent.putExtra("file_src", mFile.getAbsolutePath());
	        	mContext.sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
    
    /**
     * Only logs a line; it changes no view.
     */
    public void refreshSetImage(){
    	
    	MyLog.d(TAG, "refreshSetImage success");
    }
    
    @Override 
    public void onDestroy() { 
    	
    	MyLog.d(TAG, "onDestroy()!");
    	
    	//recyle all bitmap
    	unregisterReceivers();
    	recycleAllBitmaps();
    	
    	super.onDestroy();
    }
    
    private void unregisterReceivers() {
        if(mReceiver != null){
        	// Clearing the field lets a later registerReceivers call build a fresh receiver.
        	mContext.unregisterReceiver(mReceiver);
        	mReceiver = null;
        }
    }
	
    private void registerReceivers(){
    	// Keeps an existing receiver. Otherwise it builds the one for the change-password refresh
    	// type, and that single receiver is registered for all four actions below.
    	if(mReceiver == null)
    		mReceiver = ReceiverFactory.create(ActionType.REFRESH_GET_POST_CHANGE_PASSWORD);
    	IntentFilter filter = new IntentFilter("mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionPostChangepassword");
		filter.addAction("mfdaotachuanqiActionUserinfoupload");
		filter.addAction("mfdaotachuanqiActionPostImage");
    	mContext.registerReceiver(mReceiver, filter);
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		switch (id) {
		case IMAGE_DIALOG:
			// Two choices: index 0 opens the camera and index 1 opens the gallery picker.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.self_portrait)
					.setItems(
							new String[] { (String) mContext
									.getText(R.string.through_camera),
									(String) mContext
											.getText(R.string.through_photo) },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0: {
										// The camera path runs only when StorageHelper reports
										// usable storage; otherwise the click does nothing. A file
										// name taken from the current time gives each capture its
										// own file.
										if (StorageHelper
												.checkStorageState(SelfMessageActivity.this)) {
											long mCurrentTime = System
													.currentTimeMillis();
											String fileName = Long
													.toString(mCurrentTime)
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
											// EXTRA_OUTPUT makes the camera write the full picture
											// to mFile, which is why the CAMERA_REQUEST_CODE case
											// reads the file and not the intent.
											camera.putExtra(MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(mFile));
											startActivityForResult(
													camera, CAMERA_REQUEST_CODE);
										}
										break;
									}
									case 1: {
										Intent local = new Intent(
												Intent.ACTION_GET_CONTENT);
										local.setType("image/*");
										startActivityForResult(local,
												IMAGE_REQUEST_CODE);
										break;
									}
									default:
										break;
									}
								}
							});
			setImageDialog = builder.create();
			setImageDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialog = setImageDialog;
			break;
		case CHANGEPASSWORD_DIALOG:// 修改密码对话框
			// The three fields are taken by child position 0, 1 and 2 of the inflated layout, so
			// reordering that layout's children changes which field is which.
			changePasswordList = (LinearLayout) mInflater.inflate(
					R.layout.change_password, null);
			pswordEdit = (EditText) changePasswordList.getChildAt(0);
			newpswEdit = (EditText) changePasswordList.getChildAt(1);
			renewpsEdit = (EditText) changePasswordList.getChildAt(2);
			pswordEdit.setText("");
			newpswEdit.setText("");
			renewpsEdit.setText("");
			AlertDialog.Builder passwordDg = new AlertDialog.Builder(this);
			passwordDg.setNegativeButton(R.string.login_cancel, null)
			/* 设置对话框标题 */
			.setTitle(R.string.change_password)
			/* 设置对话框按钮 */
			.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String opassword = pswordEdit.getText().toString()
									.trim();
							String npassword = newpswEdit.getText().toString()
									.trim();
							String nspassword = renewpsEdit.getText().toString()
							.trim();
							MyLog.d(TAG, "change password submitted");

							// Checks run in order. First, a new password that is non-empty and
							// under 6 characters is refused, as with "abc" at length 3. Next, a
							// non-empty new password equal to the old one is refused. Anything
							// else, including an empty new password, is broadcast with all three
							// values, and the confirmation is sent as typed without being compared
							// here.
							if (!TextUtils.isEmpty(npassword) && npassword.length() < 6) {
								Toast.makeText(SelfMessageActivity.this,
										R.string.pwd_length_msg,
										Toast.LENGTH_SHORT).show();
							} else if (!TextUtils.isEmpty(npassword) && !TextUtils.isEmpty(npassword) && opassword.equals(npassword)) {
								Toast.makeText(SelfMessageActivity.this,
										R.string.pwd_same_msg,
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent("mfdaotachuanqiUIAction");
								intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_CHANGE_PASSWORD);
								intent.putExtra("uid", uid);
								intent.putExtra("opassword", opassword);
								intent.putExtra("npassword", npassword);
								intent.putExtra("nspassword", nspassword);
								// setPackage limits delivery to receivers inside this app's
								// package; the other broadcasts in this class set no package.
								intent.setPackage(mContext.getPackageName());
								mContext.sendBroadcast(intent);
							}
						}
					}).setView(changePasswordList);
			setPasswordDialog = passwordDg.create();
			// Whichever field gains focus asks the dialog window to keep the soft keyboard shown.
			pswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus)
								setPasswordDialog
										.getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					});
			newpswEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus)
								setPasswordDialog
										.getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					});
			renewpsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus)
								setPasswordDialog
										.getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					});

			// 显示输入法 调出输入框
			setPasswordDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialog = setPasswordDialog;
			break;
		case SEX_DIALOG:{
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle(R.string.set_gender)
			.setSingleChoiceItems(new String[] {  
			getString(R.string.self_nan),
			getString(R.string.self_nv) }, !"1".equals(sex) ? 1 : 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MyLog.d(TAG, "which="+which);
					// Picking the value already held changes nothing and leaves sexFlag as it was.
					// A new choice updates the label, the value and the flag, and the dialog is
					// dismissed either way.
					if(which == 0){
						if(!"1".equals(sex)){
							tvSex.setText(R.string.self_nan);
							sex = "1";
							sexFlag = true;
						}
					}else{
						if(!"0".equals(sex)){
							tvSex.setText(R.string.self_nv);
							sex = "0";
							sexFlag = true;
						}
					}

					MyLog.d(TAG, "sex="+sex);
					dismissDialog(SEX_DIALOG);
				}
			});
			dialog = builder2.create();
			break;
		}
		case SIGN_DIALOG:
			signEdit = new EditText(mContext);
	        //　将输入框内容清空
	        signEdit.setText("");
	        // Falls back to the stored signature when the field is empty. append followed by
	        // selectAll puts it in the box fully highlighted, so typing replaces it.
	        if(TextUtils.isEmpty(sign)){
	        	sign = mPrefs.getString("sign", "");
	        }
	        signEdit.append(sign);
	        signEdit.selectAll();
	        
			AlertDialog.Builder signDg = new AlertDialog.Builder(this);
			signDg.setNegativeButton(R.string.login_cancel, null)
			/* 设置对话框标题 */
			.setTitle(R.string.set_sign)
			/* 设置对话框按钮 */
			.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
	    					String txt = signEdit.getText().toString();
	    					MyLog.d(TAG, "on click " + txt);
	    					// Compares against the label text, not the stored value. Unchanged
	    					// text leaves signFlag untouched.
	    					if(!tvSign.getText().toString().equals(txt)){	//当输入框里的字符串与真实签名字段不同时
	    						sign = txt;
	    						signFlag = true;
	    						tvSign.setText(txt);
	    					}
	                    }
					}).setView(signEdit);
			setSignDialog = signDg.create();
			signEdit
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus)
								setSignDialog
										.getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					});

			// 显示输入法 调出输入框
			setSignDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialog = setSignDialog;
			break;
		case AREA_DIALOG:
			areaEdit = new EditText(mContext);
	        //　将输入框内容清空
			areaEdit.setText("");
	        if(TextUtils.isEmpty(sign)){
	        	area = mPrefs.getString("address", "");
	        }
	        // Prefills the box with the current address and selects all of it, so typing replaces
	        // it.
	        areaEdit.append(area);
	        areaEdit.selectAll();
	        
			AlertDialog.Builder areaDg = new AlertDialog.Builder(this);
			areaDg.setNegativeButton(R.string.login_cancel, null)
			/* 设置对话框标题 */
			.setTitle(R.string.set_address)
			/* 设置对话框按钮 */
			.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
	    					String txt = areaEdit.getText().toString();
	    					MyLog.d(TAG, "on click " + txt);
	    					// Compares against the label text. Only a different value updates
	    					// area, addressFlag and the label.
	    					if(!tvArea.getText().toString().equals(txt)){	//当输入框里的字符串与当前地址不同时
	    						area = txt;
	    						addressFlag = true;
	    						tvArea.setText(txt);
	    					}
	                    }
					}).setView(areaEdit);
			setAreaDialog = areaDg.create();
			areaEdit
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus)
								setAreaDialog
										.getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					});

			// 显示输入法 调出输入框
			setAreaDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialog = setAreaDialog;
			break;
		default:
			dialog = setPasswordDialog;
			break;
		}
		return dialog;
	}

    
    /**
     * Sends one upload request holding the uid plus only the fields whose flags are set, under the
     * keys address, sex and sign. With no flag set it still sends the uid alone, and because the
     * flags stay set, a second submit sends the same fields again.
     */
    private void updateToServer(){
    	Intent intent = new Intent("mfdaotachuanqiUIAction");
        intent.putExtra("ActionType", UIActionReceiver.TYPE_USERINFO_UPLOAD);
        intent.putExtra("uid", uid);
        if(addressFlag)
        	intent.putExtra("address", area);
        if(sexFlag)
        	intent.putExtra("sex", sex);
        if(signFlag)
        	intent.putExtra("sign", sign);
        mContext.sendBroadcast(intent);
    }
}
