/*
 * Static wrappers over android.util.Log; String.valueOf turns a null message into the text null
 * before it reaches Log.
 */
package com.selritra.daotachuanqi.log;

import android.util.Log;

/**
 * 日志输出，转给 android.util.Log
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
