/*
 * Runs as an IntentService that owns the app's table collection and a broadcast receiver for UI
 * actions. onCreate opens the collection and registers the receiver, and onDestroy unregisters the
 * receiver. The collection sits in a static field, so other code can reach it through getAllTables
 * and it outlives a single service instance. onStart saves push messages carried in the start
 * intent, and onHandleIntent keeps the worker thread in a sleep loop.
 */
package com.selritra.daotachuanqi.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.push.PushMessageReceiver;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.table.TableCollection;
import com.selritra.daotachuanqi.utils.PreferencesUtils;

public class SelritraService extends IntentService {

	//TAG
	private static final String TAG = "SelritraService";
	
	//dataBase
    public static TableCollection mTabCollection = null; //数据库和表的集合
    
    //Receiver
    private ActionReceiver uiActionRec = null; //与UI界面对话的Receiver
    
    //IntentService的构造函数
	public SelritraService()
	{
		super(null);
		MyLog.d(TAG, "Constructor");
	}	
	public SelritraService(String name) 
	{
		super(name);
		MyLog.d(TAG, "Constructor");
	}
	
	public IBinder onBind(Intent intent)
	{
		MyLog.d(TAG, "onBind()");
		return super.onBind(intent);
	}
	//服务创建时调用
	@Override
	public void onCreate()
	{
		MyLog.d(TAG, "onCreate()");	
		super.onCreate();

		// Because the field is static, a collection left open by an earlier instance is closed
		// before a new one replaces it.
		if (mTabCollection != null)
			//如果数据库已经打开，先关闭
			closeDataBase();
		
		//打开数据库和表
		openDatabaseAndTable();

		//注册所有接收器
		registerAllReceivers();	
	}
	
	private void registerAllReceivers()
	{
		MyLog.d(TAG, "registerreceivers");
		
		//注册与UI Activity间交互的接受器
		if (uiActionRec == null)
		    uiActionRec = ReceiverFactory.create(ActionType.UI_ACTION);
		// Only broadcasts with this exact action string reach the receiver, and onDestroy must
		// unregister it to balance this call.
		IntentFilter uiActionIntentFilter = new IntentFilter("mfdaotachuanqiUIAction");
		registerReceiver(uiActionRec, uiActionIntentFilter);
	}
	
	private void unregisterAllReceivers()
	{
		 if (uiActionRec != null)
		 {
			 unregisterReceiver(uiActionRec);
			 // Clearing the field makes a repeat call do nothing and lets the next registration
			 // create a new receiver.
			 uiActionRec = null;
		 }
	}
	
	//服务启动时调用
	public void onStart(Intent intent, int startId)
	{
		MyLog.d(TAG, "onStart()");
		super.onStart(intent, startId);
		
		  //有推送消息
        boolean isPush = intent.getBooleanExtra(PushMessageReceiver.TAG, false) ; 
        // The extra defaults to false, so ordinary start intents skip storage; missing content or
        // time extras are stored as null.
        if(isPush)
        {
        	//保存数据库，标记
        	ContentValues contentValues = new ContentValues();
    		contentValues.put("content", intent.getStringExtra("content")); 
    		contentValues.put("time", intent.getStringExtra("time"));
    		PushMessageReceiver.insertMessage(contentValues);
    		PreferencesUtils.setMessageCount(this);
        }
	}

    //服务启动时调用
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		MyLog.d(TAG, "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}
	
	//服务允许重启机制
	public void setIntentRedelivery(boolean enabled)
	{
		MyLog.d(TAG, "setIntentRedelivery()");
		super.setIntentRedelivery(enabled);
	}
	
	public TableCollection getAllTables()
	{
		return mTabCollection;
	}
	
	//删除表
	public boolean deleteTables(Context context)
	{	
		// Deletes the database file named strategy and returns false if nothing was deleted.
		return context.deleteDatabase("strategy");
	}
	
	//一直循环，保持服务运行
	protected void onHandleIntent(Intent intent)
	{
		MyLog.d(TAG, "onHandleIntent");
		while(true)
		{
			try {
				// An interrupt only prints the stack trace, and the loop keeps going.
				Thread.sleep(1000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}

	public void openDatabaseAndTable()
	{
		mTabCollection = new TableCollection(this);
	    mTabCollection.openDatabaseNew();
	}
	
	private void closeDataBase()
	{
		mTabCollection.closeDataBase();
		mTabCollection = null;
	}
	
	//服务关闭时调用
	public void onDestroy()
	{
		MyLog.d(TAG, "Service - onDestory()");
		unregisterAllReceivers();
		super.onDestroy();
	}
}
