/*
 * Turns the outcome of a request, chosen by a UIActionReceiver type constant, into a broadcast
 * sent through the service. Each case builds an intent with its own action string and copies
 * selected keys from res. Account and image posts send code and msg, forum posts and replies send
 * messageval and messagestr, and downloads, the picture slide and the individual center send
 * http_fail_suc, with type added for child downloads. Every failure inside the switch is caught
 * and logged, so the caller never sees an exception.
 */
package com.selritra.daotachuanqi.service.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.service.SelritraService;

public class ActionFactory
{
	private static final String TAG = "ActionFactory";
	
	/**
	 * Overwritten on every call with the passed context, and only the current call's cases read
	 * it.
	 */
	private static SelritraService mService = null;
	
	//根据type和res处理不同的请求，并将结果通过广播发出
	//type：请求的类型
	//res：请求返回的结果
	public static void handleAction(ContentValues res, int type, Context ct)
	{	
		// One try covers the cast and all cases, and sendBroadcast comes after the reads, so a
		// failure in any case ends that call with no broadcast.
		try 
		{
			// The context must be a SelritraService; any other context throws ClassCastException,
			// which the catch below swallows, so nothing is broadcast.
			mService = (SelritraService) ct;
			
			//处理Action，并且发送结果
			switch(type)
			{
			case UIActionReceiver.TYPE_POST_REGISTER:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionPostRegister");
				
					// getAsInteger gives null when code is missing or not a number, and unboxing
					// that null to int throws. For example, res holding only msg yields a caught
					// NullPointerException and no broadcast. A missing msg just puts a null extra.
					int code = res.getAsInteger("code");
					myIntent.putExtra("code", code);	
					
					String msg = res.getAsString("msg");
					myIntent.putExtra("msg", msg);	
					
					MyLog.d(TAG, "msg=" + msg);
				
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_POST_...");
					break;
				}
			case UIActionReceiver.TYPE_POST_LOGIN:
				{		
					// Same extras and rules as register; only the action string differs.
					Intent myIntent = new Intent("mfdaotachuanqiActionPostLogin");
				
					int code = res.getAsInteger("code");
					myIntent.putExtra("code", code);	
					
					String msg = res.getAsString("msg");
					myIntent.putExtra("msg", msg);	
					
					MyLog.d(TAG, "msg=" + msg);
				
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_POST_...");
					break;
				}
			case UIActionReceiver.TYPE_POST_CHANGE_PASSWORD:
				{		
					// Same shape as register and login, under the change-password action.
					Intent myIntent = new Intent("mfdaotachuanqiActionPostChangepassword");
					
					int code = res.getAsInteger("code");
					myIntent.putExtra("code", code);	
					
					String msg = res.getAsString("msg");
					myIntent.putExtra("msg", msg);	
					
					MyLog.d(TAG, "msg=" + msg);
				
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_POST_...");
					
					break;
				}
			case UIActionReceiver.TYPE_USERINFO_UPLOAD:
			{
				// User info upload also sends code and msg, with the same failure on a missing
				// code.
				Intent myIntent = new Intent("mfdaotachuanqiActionUserinfoupload");
				
				int code = res.getAsInteger("code");
				myIntent.putExtra("code", code);	
				
				String msg = res.getAsString("msg");
				myIntent.putExtra("msg", msg);	
				
				MyLog.d(TAG, "msg=" + msg);
			
				mService.sendBroadcast(myIntent);
				MyLog.d(TAG,"ACTION_POST_...");
				break;
			}
			// The forum list, thread, comment and forum picture types send a bare action with no
			// extras; res may be null for these.
			case UIActionReceiver.TYPE_POST_IMAGE:
				{
					// Image posts send code and msg too but skip the msg log line.
					Intent myIntent = new Intent("mfdaotachuanqiActionPostImage");
					int code = res.getAsInteger("code");
					myIntent.putExtra("code", code);
					String msg = res.getAsString("msg");
					myIntent.putExtra("msg", msg);
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"TYPE_POST_IMAGE...");
					break;
				}
			case UIActionReceiver.TYPE_GET_BBSLIST:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionGetBbslist");		
					
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_GET_BBSLIST");
					break;
				}
			case UIActionReceiver.TYPE_GET_BBSITEM_CONTENT:
			{		
				Intent myIntent = new Intent("mfdaotachuanqiActionGetBbsitemContent");		
				
				mService.sendBroadcast(myIntent);
				MyLog.d(TAG,"ACTION_GET_BBSITEM_CONTENT");
				break;
			}
			case UIActionReceiver.TYPE_POST_BBS_ITEM:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionPostBbsitem");		
					
					// getAsString does not throw on a missing key, so these cases broadcast with
					// null extras when messageval or messagestr is absent. res itself must not be
					// null.
					String msg = res.getAsString("messageval");
					String msgstr = res.getAsString("messagestr");
					myIntent.putExtra("messageval", msg);	
					myIntent.putExtra("messagestr", msgstr);		
					
					MyLog.d(TAG, "msg=" + msg + " msgstr=" + msgstr);
					
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_POST_BBS_ITEM");
					break;
				}
			case UIActionReceiver.TYPE_REPLY_BBS:
			{
				// A reply uses the same two keys as a new post, under its own action.
				Intent myIntent = new Intent("mfdaotachuanqiActionReplybbs");		
				
				String msg = res.getAsString("messageval");
				String msgstr = res.getAsString("messagestr");
				myIntent.putExtra("messageval", msg);	
				myIntent.putExtra("messagestr", msgstr);		
				
				MyLog.d(TAG, "msg=" + msg + " msgstr=" + msgstr);
				
				mService.sendBroadcast(myIntent);
				break;
			}
			
			case UIActionReceiver.TYPE_DOWNLOAD_CATEGORY:
			{		
				Intent myIntent = new Intent("mfdaotachuanqiActionHomeRefresh");
				
				// The flag is read as a Boolean object and forwarded as is, so an absent key sends
				// null under target_http_fail_suc. The web, picture slide and strategy cases
				// follow the same pattern with their own actions.
				Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");
				MyLog.d(TAG,"Boolean httpFailSuc=" + httpFailSuc);
				
				myIntent.putExtra("target_http_fail_suc", httpFailSuc);
				
				mService.sendBroadcast(myIntent);
			
				break;
			}
			case UIActionReceiver.TYPE_DOWNLOAD_WEB:
			{		
				Intent myIntent = new Intent("mfdaotachuanqiActionGridRefresh");
				
				Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");	
				myIntent.putExtra("target_http_fail_suc", httpFailSuc);
				
				mService.sendBroadcast(myIntent);
			
				break;
			}
			
			case UIActionReceiver.TYPE_POST_COMMENT:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionPostRefresh");
				
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_POST_...");
	
					break;
				}
			case UIActionReceiver.TYPE_GET_COMMENT:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionGetRefresh");
				
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_GET_...");

					break;
				}
			case UIActionReceiver.TYPE_GET_PICTURE_SLIDE:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionGetPictureSlideRefresh");
					Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");	
					myIntent.putExtra("target_http_fail_suc", httpFailSuc);							
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"TYPE_GET_PICTURE_SLIDE");
					break;
				}																								
			case UIActionReceiver.TYPE_DOWNLOAD_STRATEGY:
			{
				Intent myIntent = new Intent("mfdaotachuanqiActionStrategyRefresh");		
				
				Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");	
				MyLog.d(TAG,"Boolean httpFailSuc=" + httpFailSuc);	
				
				myIntent.putExtra("target_http_fail_suc", httpFailSuc);
				
				mService.sendBroadcast(myIntent);
				
				break;
			}
			case UIActionReceiver.TYPE_POST_BBS_PICTURE:
			{
				Intent myIntent = new Intent("mfdaotachuanqiActionPostbbspictrue");		
				mService.sendBroadcast(myIntent);
				MyLog.d(TAG,"ACTION_POST_BBS_ITEM");
				break;
			}
			case UIActionReceiver.TYPE_REPLY_BBS_PICTURE:
			{
				Intent myIntent = new Intent("mfdaotachuanqiActionReplybbspictrue");
				mService.sendBroadcast(myIntent);
				MyLog.d(TAG,"ACTION_REPLY_BBS_ITEM");
				break;
			}
			
			case UIActionReceiver.TYPE_DOWNLOAD_CHILD:
			{		
				Intent myIntent = new Intent("mfdaotachuanqiActionChildrefresh");
				
				Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");	
				// Unlike the flag, type is unboxed to int, so a missing type throws after the flag
				// was read and nothing is sent.
				int cont_type = res.getAsInteger("type");
				
				myIntent.putExtra("target_http_fail_suc", httpFailSuc);
				myIntent.putExtra("type", cont_type);
				
				mService.sendBroadcast(myIntent);
				
				break;
			}
			
			case UIActionReceiver.TYPE_INDIVIDUAL_CENTER:
			{
				Intent myIntent = new Intent("mfdaotachuanqiActionIndividualCenter");
				// Unlike the category, web, picture slide, strategy and child types, this uses the key
				// "http_fail_suc" without the "target_" prefix, so receivers must read that key.
				myIntent.putExtra("http_fail_suc", res.getAsBoolean("http_fail_suc"));
				
				mService.sendBroadcast(myIntent);
				
				break;
				
			}
			
			default:
				// Unknown types are only logged, and no intent goes out.
				MyLog.e(TAG,"ActionFactory - createAction(): unsolved type!"+type);
			}
		}
		
		catch (Throwable t) 
		{
			// Catching Throwable also swallows Errors, logging each one with its stack trace.
			MyLog.e(TAG,"ActionFactory - createAction()",t);
		}	
	}
}
