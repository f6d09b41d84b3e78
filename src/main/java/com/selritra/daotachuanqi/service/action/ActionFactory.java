package com.selritra.daotachuanqi.service.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.service.SelritraService;

/**
 * Maps result type codes to broadcast actions so UI screens learn about finished requests.
 */
public class ActionFactory
{
	private static final String TAG = "ActionFactory";
	
	private static SelritraService mService = null;
	
	//根据type和res处理不同的请求，并将结果通过广播发出
	//type：请求的类型
	//res：请求返回的结果
	public static void handleAction(ContentValues res, int type, Context ct)
	{	
		try 
		{
			// The context must be a SelritraService; any other context throws ClassCastException,
			// which the catch below swallows, so nothing is broadcast.
			mService = (SelritraService) ct;
			
			//处理Action，并且发送结果
			switch(type)
			{
			case 4:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionPostRegister");
				
					// getAsInteger returns Integer; a missing "code" unboxes to null and throws
					// NullPointerException, so the broadcast is skipped.
					int code = res.getAsInteger("code");
					myIntent.putExtra("code", code);	
					
					String msg = res.getAsString("msg");
					myIntent.putExtra("msg", msg);	
					
					MyLog.d(TAG, "msg=" + msg);
				
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_POST_...");
					break;
				}
			case 5:
				{		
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
			case 6:
				{		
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
			case 7:
			{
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
			// Types 9, 20, 16, 17, 23 and 24 send a bare action with no extras; res may be null
			// for these.
			case 8:
				{
					Intent myIntent = new Intent("mfdaotachuanqiActionPostImage");
					int code = res.getAsInteger("code");
					myIntent.putExtra("code", code);
					String msg = res.getAsString("msg");
					myIntent.putExtra("msg", msg);
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"TYPE_POST_IMAGE...");
					break;
				}
			case 9:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionGetBbslist");		
					
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_GET_BBSLIST");
					break;
				}
			case 20:
			{		
				Intent myIntent = new Intent("mfdaotachuanqiActionGetBbsitemContent");		
				
				mService.sendBroadcast(myIntent);
				MyLog.d(TAG,"ACTION_GET_BBSITEM_CONTENT");
				break;
			}
			case 21:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionPostBbsitem");		
					
					String msg = res.getAsString("messageval");
					String msgstr = res.getAsString("messagestr");
					myIntent.putExtra("messageval", msg);	
					myIntent.putExtra("messagestr", msgstr);		
					
					MyLog.d(TAG, "msg=" + msg + " msgstr=" + msgstr);
					
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_POST_BBS_ITEM");
					break;
				}
			case 22:
			{
				Intent myIntent = new Intent("mfdaotachuanqiActionReplybbs");		
				
				String msg = res.getAsString("messageval");
				String msgstr = res.getAsString("messagestr");
				myIntent.putExtra("messageval", msg);	
				myIntent.putExtra("messagestr", msgstr);		
				
				MyLog.d(TAG, "msg=" + msg + " msgstr=" + msgstr);
				
				mService.sendBroadcast(myIntent);
				break;
			}
			
			case 13:
			{		
				Intent myIntent = new Intent("mfdaotachuanqiActionHomeRefresh");
				
				// A Boolean may be null here; the extra is then stored as null, and receivers
				// reading a primitive get their default.
				Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");
				MyLog.d(TAG,"Boolean httpFailSuc=" + httpFailSuc);
				
				myIntent.putExtra("target_http_fail_suc", httpFailSuc);
				
				mService.sendBroadcast(myIntent);
			
				break;
			}
			case 14:
			{		
				Intent myIntent = new Intent("mfdaotachuanqiActionGridRefresh");
				
				Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");	
				myIntent.putExtra("target_http_fail_suc", httpFailSuc);
				
				mService.sendBroadcast(myIntent);
			
				break;
			}
			
			case 16:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionPostRefresh");
				
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_POST_...");
	
					break;
				}
			case 17:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionGetRefresh");
				
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"ACTION_GET_...");

					break;
				}
			case 18:
				{		
					Intent myIntent = new Intent("mfdaotachuanqiActionGetPictureSlideRefresh");
					Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");	
					myIntent.putExtra("target_http_fail_suc", httpFailSuc);							
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG,"TYPE_GET_PICTURE_SLIDE");
					break;
				}																								
			case 200:
			{
				Intent myIntent = new Intent("mfdaotachuanqiActionStrategyRefresh");		
				
				Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");	
				MyLog.d(TAG,"Boolean httpFailSuc=" + httpFailSuc);	
				
				myIntent.putExtra("target_http_fail_suc", httpFailSuc);
				
				mService.sendBroadcast(myIntent);
				
				break;
			}
			case 23:
			{
				Intent myIntent = new Intent("mfdaotachuanqiActionPostbbspictrue");		
				mService.sendBroadcast(myIntent);
				MyLog.d(TAG,"ACTION_POST_BBS_ITEM");
				break;
			}
			case 24:
			{
				Intent myIntent = new Intent("mfdaotachuanqiActionReplybbspictrue");
				mService.sendBroadcast(myIntent);
				MyLog.d(TAG,"ACTION_REPLY_BBS_ITEM");
				break;
			}
			
			case 25:
			{		
				Intent myIntent = new Intent("mfdaotachuanqiActionChildrefresh");
				
				Boolean httpFailSuc = res.getAsBoolean("http_fail_suc");	
				// A missing "type" throws on unboxing, and the broadcast is not sent.
				int cont_type = res.getAsInteger("type");
				
				myIntent.putExtra("target_http_fail_suc", httpFailSuc);
				myIntent.putExtra("type", cont_type);
				
				mService.sendBroadcast(myIntent);
				
				break;
			}
			
			case 26:
			{
				Intent myIntent = new Intent("mfdaotachuanqiActionIndividualCenter");
				// Unlike types 13, 14, 18, 200 and 25, this uses the key "http_fail_suc" without
				// the "target_" prefix, so receivers must read that key.
				myIntent.putExtra("http_fail_suc", res.getAsBoolean("http_fail_suc"));
				
				mService.sendBroadcast(myIntent);
				
				break;
				
			}
			
			// Unknown types are only logged; no broadcast is sent.
			default:
				MyLog.e(TAG,"ActionFactory - createAction(): unsolved type!"+type);
			}
		}
		
		catch (Throwable t) 
		{
			MyLog.e(TAG,"ActionFactory - createAction()",t);
		}	
	}
}
