/*
 * Provides a search screen over categories: each change in the search box queries the tab
 * collection held by SelritraService, lists matching rows with the keyword highlighted, and opens
 * a screen chosen by each row's type, style, child and video fields. Text can be typed or
 * dictated; the voice button opens a speech recognizer dialog whose results are appended to the
 * box and so rerun the search. During binding, row data moves from the cursor into mItemMap under
 * its catid, and the row view carries that catid as its content description so the click handler
 * can find the row again. The single open cursor belongs to the adapter and is closed by
 * closeCursor on every new query and on destroy.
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
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.JsonParser;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends AbstractView{
	 private EditText mSearch;
	    private ItemListAdapter listAdapter;
		private ListView mListView;
		private LinearLayout mContentLL;
		private LayoutInflater mInflater = null;
		public String TAG = "SearchActivity";
		public SearchActivity mContext;
		public LruCache<String, Bitmap> mMemoryCache;
		private TextView mTextView;
		/**
		 * Maps catid to that row's column values. It is filled in bindListView and read back in
		 * the item click handler. Nothing in this class clears it, so entries from earlier
		 * searches stay.
		 */
		private HashMap<String,HashMap<String,Object>> mItemMap=new HashMap<String,HashMap<String,Object>>();
		private HashMap<String,Object> mSelectedItem=null;
		/**
		 * Shown when the box is empty or a query returns no rows, and hidden while results exist.
		 */
		private TextView mWarn;
		/**
		 * keyword holds the trimmed search text. bindListView reads it to highlight matches, so it
		 * must be set before the adapter binds rows.
		 */
		private String keyword,parentId;
		private ImageView mVoice;
		/**
	     * 语音听写对象
	     */
	    private RecognizerDialog iatDialog;
		
		 @Override
		    public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        mContext = this;
		        // 加载布局
		        setContentView(R.layout.search);
		        mContentLL = (LinearLayout)findViewById(R.id.ll_content);
		        mSearch = (EditText)findViewById(R.id.et_search);
		        mWarn=(TextView)findViewById(R.id.tv_warn);
		        mInflater = getLayoutInflater();
		        
		        //语音按钮
				SpeechUser.getUser().login(this, null, null, "appid=YOUR_IFLYTEK_APPID", listener);
			    mVoice=(ImageView)findViewById(R.id.iv_voice);
			    mVoice.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 showIatDialog();
					}
				});
				
				//返回按钮
			    Button mBack=(Button)findViewById(R.id.tv_back);
			    mBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		        
		        setUpList();
		    }
		 /**
		  * Only the dialog created most recently is held in iatDialog, so this cancels that one.
		  */
		 @Override
		    protected void onStop() {
		        if( null != iatDialog ){
		            // 停止时取消听写对话框
		            iatDialog.cancel();
		        }
		        super.onStop();
		    }

		 public void showIatDialog(){
		        // 初始化听写Dialog
		        iatDialog = new RecognizerDialog(this);
		        iatDialog.setParameter("cloud_grammar", null);
		       
		        iatDialog.setParameter("domain", "poi");
		        iatDialog.setParameter("sample_rate", "16000");
		        // Clearing the box fires the text watcher with an empty keyword, which closes the
		        // old cursor and shows the warning before dictation begins.
		        mSearch.setText(null);// 清空显示内容
		        // 设置听写结果监听器
		        iatDialog.setListener(recognizerDialogListener);
		        // 显示听写对话框
		        iatDialog.show();
		        Toast.makeText( mContext, getString(R.string.search_speak),
				Toast.LENGTH_SHORT).show();
		    }
		 
		 /**
		  * onResult parses each JSON result into plain text and appends it. Every append fires the
		  * text watcher, so each piece of recognized text runs a new search.
		  */
		 RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener(){
		        public void onResult(RecognizerResult results, boolean isLast) {
		            String text = JsonParser.parseIatResult(results.getResultString());
		            // 将识别结果追加到搜索框
		            mSearch.append(text);
		            // Moves the caret to the end so the next result or typed text continues after
		            // the recognized words.
		            mSearch.setSelection(mSearch.length());
		        }
		        /**
		         * 识别回调错误.
		         */
		        public void onError(SpeechError error) {
		            
		        }
		    };
		    
		    /**
		     * Receives the outcome of the speech-service login started in onCreate. Only
		     * onCompleted acts, showing a toast when the login returned an error.
		     */
		    private SpeechListener listener = new SpeechListener() {
				
				@Override
				public void onEvent(int eventType, Bundle params) {
					
				}
				
				@Override
				public void onData(byte[] buffer) {
					
				}

				@Override
				public void onCompleted(SpeechError error) {
					if (null != error) {
						Toast.makeText( SearchActivity.this, getString(R.string.search_nologin),
								Toast.LENGTH_SHORT).show();
					}
				}
			};
		 
		 private void closeCursor(){
		    	// listAdapter is reset to null only when it had a cursor. Afterwards the next
		    	// query builds a fresh adapter.
		    	if(listAdapter!=null && listAdapter.getCursor() != null){
		    		if (!listAdapter.getCursor().isClosed()) {
		    		    listAdapter.getCursor().close();
		    		}
		    		listAdapter = null;
		    	}
		    }
		
		public void setUpList(){
			MyLog.d(TAG,"setupList()");
			mListView = (ListView) mInflater.inflate( R.layout.listview_custom, null);
			mContentLL.addView(mListView);
			// This is set after addView because a view inflated with a null parent has no layout
			// params until it is added to the container.
			mListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			mListView.setFastScrollEnabled(true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The content description holds the catid set in bindListView, which is also
					// the key under which the row was stored in mItemMap.
					mSelectedItem = mItemMap.get(view.getContentDescription().toString());
					String catid = mSelectedItem.get("catid").toString();
					String url = mSelectedItem.get("url").toString();
					String cType = mSelectedItem.get("cont_type").toString();
					MyLog.d(TAG,"String cType="+cType);
					String cStyle = mSelectedItem.get("cont_style").toString();
					String catName = mSelectedItem.get("catname").toString();
					String mChild = mSelectedItem.get("child").toString();
					String mYoukuid = mSelectedItem.get("youkuid").toString();
					MyLog.d(TAG,"url="+url+"  atname="+catName+"  catid="+catid+"  child="+mChild+"  style="+cStyle);
					// Routing example: with cont_type "2" and child "0", NoChildListActivity
					// opens; with child "1", AllStrategyActivity opens, and any other child value
					// opens nothing. With an empty cont_type, cont_style "0" opens VideoActivity
					// when youkuid is non-empty and WebPageView otherwise, and cont_style "1"
					// opens PictureSlideView.
					if (!"".equals(cType)) {
						// Both numbers are parsed only on this branch. An empty cont_type skips
						// the parsing and uses the string style instead.
						int mType = Integer.parseInt(cType.toString());
						int mStyle = Integer.parseInt(cStyle.toString());
						MyLog.d(TAG, "int mType="+mType);
						if (mChild.equals("0")) {
							// 下级导航为零的直接弹出listview
							Intent it = new Intent(mContext, NoChildListActivity.class);
							it.putExtra("target_catid", catid);
							it.putExtra("target_cont_style", mStyle);
							it.putExtra("target_cont_type", mType);
							it.putExtra("target_catname", catName);
							startActivity(it);
						} else if (mChild.equals("1")) {
							// 下级导航不为零的就显示全部攻略
							Intent it = new Intent(mContext, AllStrategyActivity.class);
							it.putExtra("target_catid", catid);
							it.putExtra("target_cont_type", mType);
							it.putExtra("target_catname", catName);
							startActivity(it);
						}
					} else {
						if ("0".equals(cStyle)) {
								if(!"".equals(mYoukuid)){
									Intent it = new Intent(mContext, VideoActivity.class);
									it.putExtra("youku_id", mYoukuid);
									startActivity(it);
								}else{
									// 文章详情
									Intent it = new Intent(mContext, WebPageView.class);
									it.putExtra("target_catid", catid);
									it.putExtra("target_url", url);
									it.putExtra("target_catname", catName);
									it.putExtra("Portrait", true);
									startActivity(it);
								}
						} else if("1".equals(cStyle)){
							// cont_style为1时打开图片浏览
								Intent it =new Intent(mContext,PictureSlideView.class);
								it.putExtra("target_catid", catid);
								startActivity(it);
						}
					}
				}
			});
			mListView.setOnCreateContextMenuListener(this);
			mListView.setCacheColorHint(Color.TRANSPARENT);
			mListView.setSaveEnabled(false);
			mSearch.addTextChangedListener(new KeyWord());
		}
		//监听文本变化类
		private class KeyWord implements TextWatcher{

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Closes the previous result's cursor so that each keystroke does not leave one
				// open. The list is then detached so it never reads the closed cursor.
				closeCursor();
				mListView.setAdapter(null);
				keyword = mSearch.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					mWarn.setVisibility(View.GONE);
					closeCursor();
				
					// From here this activity owns the cursor. An empty result is closed at once;
					// otherwise the adapter takes it and closeCursor releases it later.
					Cursor cur = SelritraService.mTabCollection.getSearchList(keyword);
					MyLog.d(TAG, "cur getcount="+cur.getCount());
					if (cur.getCount()==0) {
					
						mWarn.setVisibility(View.VISIBLE);
						cur.close();
					
					}else{
						 listAdapter = new ItemListAdapter(mContext, R.layout.item_word, cur);
			    	     mListView.setAdapter(listAdapter);
			    	     listAdapter.notifyDataSetChanged();
					}
				}else{
					mWarn.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * 列表Item初始化
		 * 
		 */
		public class ItemListAdapter extends ResourceCursorAdapter{
			
			private  LayoutInflater mInflater = null;
			private Activity mContext = null;
			private int mItemLayoutId = 0;
			/**
			 * The context must be an Activity because of the cast below. The layout argument goes
			 * to the superclass, but newView always inflates item_word.
			 */
			public ItemListAdapter(Context context, int layout, Cursor c ) {
				super(context, layout, c);
				mContext = (Activity)context;
				mItemLayoutId = R.layout.item_word;
				mInflater = mContext.getLayoutInflater();
			}

			@Override
			public void setViewResource(int layout) {
				super.setViewResource(layout);
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				// attachToRoot is false because the ListView adds the returned row to itself.
				View v = mInflater.inflate( mItemLayoutId, parent, false );
				return v;
			}

			@Override
			public void bindView(View rl, Context context, Cursor cur) {
				// Binding is delegated to the outer activity so it can use keyword and mItemMap.
				bindListView(rl, context, cur);
			}
		}
		
		public void bindListView(View rl, Context context, Cursor cur) {
			int lid = cur.getInt( cur.getColumnIndex("_id"));
		
			String catid = "";
			String parentid;
			String url;
			String catname;
			String type;
			HashMap<String,Object> item=mItemMap.get(lid);
			if(item==null){
				// Each column is read through StringUtil.parseNull, and the values are gathered
				// into a new map for the click handler.
				catid = StringUtil.parseNull(cur.getString(cur.getColumnIndex("catid")));
				parentid= StringUtil.parseNull(cur.getString(cur.getColumnIndex("parentid")));
				String arrparentId= StringUtil.parseNull(cur.getString(cur.getColumnIndex("arrchildid")));
				url= StringUtil.parseNull(cur.getString(cur.getColumnIndex("url")));
				catname= StringUtil.parseNull(cur.getString(cur.getColumnIndex("catname")));
				String iconUrl = StringUtil.parseNull(cur.getString(cur.getColumnIndex("image")));
				type= StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_type")));
				String style= StringUtil.parseNull(cur.getString(cur.getColumnIndex("cont_style")));
				String child= StringUtil.parseNull(cur.getString(cur.getColumnIndex("child")));
				String youkuid=StringUtil.parseNull(cur.getString(cur.getColumnIndex("youkuid")));
				item=new HashMap<String,Object>();
				item.put("catid", catid);
				item.put("parentid", parentid);
				item.put("arrchildid", arrparentId);
				item.put("url", url);
				item.put("catname", catname);
				item.put("image", iconUrl);
				item.put("cont_type", type);
				item.put("cont_style", style);
				item.put("child", child);
				item.put("youkuid", youkuid);
				// Stored under catid, the same key that onItemClick reads from the row's content
				// description.
				mItemMap.put(catid, item);
			}else{
				lid =(Integer)item.get("_id");
				catid = (String)item.get("catid");
			    parentid = (String)item.get("parentid");
				String arrparentId=(String)item.get("arrchildid");
				url = (String)item.get("url");
				catname =(String)item.get("catname");
				String iconUrl = (String)item.get("image");
				type =(String)item.get("cont_type");
				String style =(String)item.get("cont_style");
				String child =(String)item.get("child");
				String youkuid =(String)item.get("youkuid");
			}
			MyLog.d(TAG,"Bind View lid : " + lid + " catid "+catid+" parentid "+parentid+" url "+url  +" type="+ type);
			item.put("View", rl);
			// Links this row to its mItemMap entry for the click handler, including rows reused by
			// the list for another record.
			rl.setContentDescription(catid);
			
			TextView tv_name = (TextView) rl.findViewById(R.id.tv_wordname);
			SpannableString s = new SpannableString(catname);  
	        // 关键字按普通文本匹配
	        Pattern p = Pattern.compile(Pattern.quote(keyword));  
	        Matcher m = p.matcher(s);  
	        // Each occurrence gets its own orange span. For catname "boss tips boss" and keyword
	        // "boss", spans cover 0–4 and 10–14.
	        while (m.find()) {  
	            int start = m.start();  
	            int end = m.end(); 
	            //改变选中文字的颜色  
	            s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9a2e")), start, end,  
	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	        }  
			tv_name.setText(s);
		}
		
		public void onDestroyView() {
			super.onDestroy();
		}

		@Override
		public void onDestroy() {
			// Releases the adapter's cursor before the activity is torn down.
			closeCursor();
			super.onDestroy();
		}
		
}
