/*
 * Shows and posts comments for one item picked by the catid extra. On create it registers a
 * receiver for the network failure and refresh actions, then asks for the comment list by a
 * broadcast through the application context. refreshGetList rebuilds the adapter from
 * SelritraService.mTabCollection.getComment(catid) on the same ListView, closing the previous
 * cursor first. Sending a comment broadcasts catid and the trimmed text, then empties the edit
 * box. CommentAdapter fills each row's name, time and text and updates the title with the comment
 * count.
 */
package com.selritra.daotachuanqi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.selritra.daotachuanqi.utils.StringUtil;

import java.util.HashMap;

public class CommentActivity extends AbstractView {
	/**
	 * Read from the target_id extra; used only for logging and as the row key and content
	 * description in bindView.
	 */
	private String id;
	private static final String TAG = "CommentActivity";
	private CommentAdapter mAdapter;
	private int lid;
	private CommentActivity mContext;
	private ListView mList;
	private ImageView backButton;
	private EditText editText;
	private TextView commentTextView;
	private TextView topTitle;
	private ActionReceiver mReceiver = null;
	private RelativeLayout mContentLayout1,mEditBar;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout mSelecTextView1;
	/**
	 * Row fields written by bindView; all rows are stored under the same key, id.
	 */
	private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
	private String catid;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		mContext = this;
		registerReceivers();
		mEditBar=(RelativeLayout) findViewById(R.id.edit_bar);
		mList = (ListView) findViewById(R.id.commentview_page);
		backButton=(ImageView)findViewById(R.id.comment_back);
		editText = (EditText) findViewById(R.id.edit_text);
		commentTextView=(TextView) findViewById(R.id.comment_go);
		topTitle=(TextView) findViewById(R.id.top_title);
		id = getIntent().getStringExtra("target_id");
		MyLog.d(TAG, "id=" + id);
		// catid, not id, selects both the comment list and the post target.
		catid = getIntent().getStringExtra("catid");
		MyLog.d(TAG, "catidComment=" + catid);
		// Sent after registerReceivers above, so the reply has a receiver waiting.
		fillData();
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		commentTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed, so text that is only spaces counts as empty and shows the not_null
				// toast instead.
				content = editText.getText().toString().trim();
				MyLog.d(TAG, "text=" + content);
				if (TextUtils.isEmpty(content)) {//如果评论不为空向服务器发送请求
					Toast.makeText(getApplicationContext(), R.string.not_null,Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent("mfdaotachuanqiUIAction");
					// catid picks the article.
					intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_COMMENT);//发送评论数据
					intent.putExtra("catid", catid);//表示要对哪个文章或者用户进行评论
					intent.putExtra("content", content);//评论内容
					mContext.getApplicationContext().sendBroadcast(intent);
					// Cleared only on the sending path; an empty attempt leaves the box as it was.
					editText.setText("");
					return;
				}
			}
		});
	}

	private void unregisterReceivers() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private void registerReceivers() {
		if (mReceiver == null) {
			// An existing receiver is reused; the filter below covers three actions.
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_GET_POST);
		}
		IntentFilter filter = new IntentFilter("mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionPostRefresh");
		filter.addAction("mfdaotachuanqiActionGetRefresh");
		mContext.registerReceiver(mReceiver, filter);
		return;
	}

	/**
	 * Requests the comment list for catid.
	 */
	public void fillData() {
		// 请求该文章的评论列表
		Intent intent = new Intent("mfdaotachuanqiUIAction");
		intent.putExtra("ActionType", UIActionReceiver.TYPE_GET_COMMENT);
		intent.putExtra("catid", catid);
		mContext.getApplicationContext().sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		MyLog.d("CommentActivity", "onDestroy()!");
		unregisterReceivers();
		closeCursor();
		super.onDestroy();
	}

	/**
	 * Public entry point for rebuilding the list; it only delegates to setupListView.
	 */
	public void refreshGetList() {
		setupListView();
	}

	private void setupListView() {
		mList.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		// Closes the previous cursor before getComment opens a new one.
		closeCursor();
		Cursor cur = SelritraService.mTabCollection.getComment(catid);
		MyLog.d(TAG, "cur=" + cur.getCount());
		mAdapter = new CommentAdapter(mContext, R.layout.item_comment, cur);
		mList.setAdapter(mAdapter);
		MyLog.d(TAG, "commentAdapter");
		mAdapter.notifyDataSetChanged();
		// The activity itself handles context menu creation for rows.
		mList.setOnCreateContextMenuListener(this);
		mList.setCacheColorHint(Color.TRANSPARENT);
		// The list's scroll state is not saved when the activity is recreated.
		mList.setSaveEnabled(false);
	}

	/**
	 * 关闭游标
	 */
	private void closeCursor() {
		// mAdapter is cleared only when it had a cursor, mirroring the check before close.
		if (mAdapter != null) {
			if (mAdapter.getCursor() != null) {
				if (!mAdapter.getCursor().isClosed()) {
					mAdapter.getCursor().close();
				}
				mAdapter = null;
			}
		}
	}

	/**
	 * 显示所有评论
	 * 
	 */
	public class CommentAdapter extends ResourceCursorAdapter {
		private LayoutInflater mInflater = null;
		private int mItemLayoutId = 0;
		ViewHolder holder = null;

		/**
		 * The cast needs a CommentActivity context; any other context throws ClassCastException,
		 * and the cast result also replaces the activity's mContext.
		 */
		public CommentAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
			CommentActivity.this.mContext = (CommentActivity) context;
			// The layout argument goes only to the superclass; rows always use item_comment.
			mItemLayoutId = R.layout.item_comment;
			mInflater =CommentActivity.this.mContext
					.getLayoutInflater();
		}

		@Override
		public void setViewResource(int layout) {
			super.setViewResource(layout);
		}
        //相当于绑定了listview
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = mInflater.inflate(mItemLayoutId, parent, false);
			// Each new row view carries a holder with its three text views in its tag.
			ViewHolder holder = new ViewHolder();
			holder.username = (TextView) view.findViewById(R.id.tv_username);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.title = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(View itemView, Context context, Cursor cur) {
			// holder is a field of the adapter, reassigned on every bind.
			holder = (ViewHolder) itemView.getTag();
			View view = View.inflate(mContext, R.layout.item_comment, null);
			holder = new ViewHolder();
			lid = cur.getInt(cur.getColumnIndex("_id"));
			HashMap<String, Object> item = mItemMap.get(lid);
			String name = StringUtil.parseNull(cur.getString(cur.getColumnIndex("username")));
			String content = StringUtil.parseNull(cur.getString(cur.getColumnIndex("content")));
			String format_time = StringUtil.parseNull(cur.getString(cur.getColumnIndex("format_time")));
			MyLog.d(TAG, "username=" + name);
			MyLog.d(TAG, "content=" + content);
			MyLog.d(TAG, "time=" + format_time);
			item = new HashMap<String, Object>();
			item.put("username", name);
			item.put("content", content);
			item.put("format_time", format_time);
			mItemMap.put(id, item);
			item.put("View", itemView); // 将View保存到Hash中
			itemView.setContentDescription(id);
			holder.username = (TextView) itemView.findViewById(R.id.tv_username);
			holder.time = (TextView) itemView.findViewById(R.id.tv_time);
			holder.title = (TextView) itemView.findViewById(R.id.tv_name);
			view.setTag(holder);
			// The holder that receives the text is the one newView attached to itemView, read back
			// through getTag.
			holder = (ViewHolder) itemView.getTag();
			// Rows with empty content show blank, also in a recycled view.
			if (!content.equals("")) {
				holder.username.setText(name);
				holder.time.setText(format_time);
				holder.title.setText(content);
				// The title shows the total rows in the cursor, e.g. five comments give the
				// comment string followed by (5).
				topTitle.setText(getString(R.string.comment)+"("+cur.getCount()+")");
			} else {
				holder.username.setText("");
				holder.time.setText("");
				holder.title.setText("");
			}
		}
	}

	static class ViewHolder {
		TextView username;
		TextView title;
		TextView time;
	}
}
