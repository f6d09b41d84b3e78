/*
 * Lists the system messages returned by SelritraService.mTabCollection.getMessage. Opening the
 * screen first clears the stored message count, then each row shows the message text and its time
 * formatted from a millisecond timestamp. The adapter caches each row's values in mItemMap by row
 * id, and onDestroy releases the cursor through the adapter.
 */
package com.selritra.daotachuanqi.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.PreferencesUtils;
import com.selritra.daotachuanqi.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 系统消息
 *
 */
public class SystemMessageActivity extends AbstractView {
	
	private ListView 							mListView;
	
	/**
	 * Row values keyed by the _id column read as a string.
	 */
	private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
	
    private HashMap<String, Object> 			mSelectedItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_system_message);
		
		initView();
	}
	
	private void initView() {
		
		// The count is reset before the list loads, whether or not any message is present.
		PreferencesUtils.removeMessageCount(this);
		mListView = (ListView) findViewById(R.id.message_listview);
		Cursor cursor = SelritraService.mTabCollection.getMessage();
		MessageAdapter adapter = new MessageAdapter(this, R.layout.item_message, cursor);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// changeCursor closes the list's cursor.
		((ResourceCursorAdapter) mListView.getAdapter()).changeCursor(null);
		super.onDestroy();
	}
	
	private class MessageAdapter extends ResourceCursorAdapter {

		public MessageAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			String id = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("_id")));
			// A rebind of the same id reuses the stored content and time instead of reading the
			// cursor again.
			HashMap<String, Object> 	item = mItemMap.get(id);
        
			String content;
			String time;

			if (item == null) {

				content = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("content")));
				time = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("time")));
				
				item = new HashMap<String, Object>();
				item.put("content", content);
				item.put("time", time);
				item.put("id", id);
				mItemMap.put(id, item);

			} else {
				
				content = item.get("content").toString();
				time = item.get("time").toString();
			}
			// The row view is tagged with its id in the same way as the other list screens.
			view.setContentDescription(id);
			
			TextView contenttext = (TextView) view.findViewById(R.id.title);
			contenttext.setText(content);
			
			// Year, month and day with Chinese unit characters, then 24-hour hours and minutes.
			SimpleDateFormat 	format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			// time must be a decimal count of milliseconds since the epoch, or parseLong throws
			// NumberFormatException; e.g. 0 shows as 1970年01月01日 00:00 on a device set to UTC.
			String 				itime = format.format(new Date(Long.parseLong(time)));
			TextView timetext = (TextView) view.findViewById(R.id.time);
			timetext.setText(itime);
		}
	}

}
