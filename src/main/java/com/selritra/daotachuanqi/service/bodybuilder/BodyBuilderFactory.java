/*
 * Maps a request type number to an HttpRequestBuilder. With only a default case, every type is
 * logged as unsolved and null is returned.
 */
package com.selritra.daotachuanqi.service.bodybuilder;

import com.selritra.daotachuanqi.log.MyLog;

public class BodyBuilderFactory
{
	private static final String TAG = "BodyBuilderFactory";
	
	public static HttpRequestBuilder createHttpRequestBuilder(int type)
	{
		HttpRequestBuilder httpReqBuilder = null;
		
		switch(type)
		{
		default:
			MyLog.e(TAG, "BodyBuilderFactory - createHttpRequestBuilder(): unsolved type number: " + type);
		}
		
		return httpReqBuilder;
	}
}
