/*
 * On a push broadcast it logs the content and starts SelritraService with the content, the receipt
 * time in milliseconds as text, and a true flag. It then broadcasts the strategy-refresh and
 * individual-centre actions with the same flag so open screens can update. insertMessage writes a
 * row straight into the service's static push table.
 */
package com.selritra.daotachuanqi.push;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.service.SelritraService;

/**
 * 接收推送消息：交给 SelritraService 保存，再通知打开的界面刷新消息数
 */
public class PushMessageReceiver extends BroadcastReceiver {

	/** 布尔型 extra，true 表示来自推送 */
	public static final String TAG = "PushMessageReceiver";

	/** 保存一条推送消息 */
	public static void insertMessage(ContentValues contentValues) {
		SelritraService.mTabCollection.pushTable.insert(contentValues);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra("content");
		MyLog.d(TAG, "push message: " + content);

		Intent service = new Intent(context, SelritraService.class);
		// TAG also serves as the key of the boolean flag extra on every intent sent from here.
		service.putExtra(TAG, true);
		service.putExtra("content", content);
		service.putExtra("time", String.valueOf(System.currentTimeMillis()));
		context.startService(service);

		Intent home = new Intent(ActionType.ACTION_STRATEGY_REFRESH);
		home.putExtra(TAG, true);
		context.sendBroadcast(home);
		Intent center = new Intent(ActionType.ACTION_REPLY_INDIVIDUAL_CENTER);
		center.putExtra(TAG, true);
		context.sendBroadcast(center);
	}
}
