/*
 * Keeps two small values in SharedPreferences, each in its own private preference file named after
 * its key. One is a message counter that can be raised by one, read, or cleared. The other is the
 * last invite time, saved as a decimal string.
 */
package com.selritra.daotachuanqi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	
	public static final String MESSAGE_COUNT="message_count";
	public static final int MESSAGE_DEFAULT_NUMBER = 1;
	public static final String LAST_INVITE_TIME = "last_invite_time";
	
	/**
	 * The new value is read through getMessageCount, which gives 0 when nothing is stored, so the
	 * first call saves 1 and a call after removeMessageCount starts again from 1.
	 */
	public  static void setMessageCount(Context context){
		SharedPreferences sp = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(MESSAGE_COUNT, getMessageCount(context) + 1);
		editor.commit();
	}
	
	public static int getMessageCount(Context context){
		SharedPreferences sp = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		return sp.getInt(MESSAGE_COUNT, 0);
	}
	
	public static void removeMessageCount(Context context){
		SharedPreferences sp = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(MESSAGE_COUNT);
		editor.commit();
	}
	
	/**
	 * The time is saved as text, so 1500L becomes "1500", and getLastInviteTime returns null until
	 * this has been called once.
	 */
	public static void setLastInviteTime(Context context,long currentTime ){
		SharedPreferences sp = context.getSharedPreferences(LAST_INVITE_TIME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(LAST_INVITE_TIME, String.valueOf(currentTime));
		editor.commit();
	}

	public static String getLastInviteTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(LAST_INVITE_TIME, Context.MODE_PRIVATE);
		return sp.getString(LAST_INVITE_TIME, null);
	}
}
