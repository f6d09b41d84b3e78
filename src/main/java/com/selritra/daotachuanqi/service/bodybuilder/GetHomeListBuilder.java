/*
 * Implements HttpRequestBuilder for the home list; buildHttpUriRequest reads nothing from par and
 * always returns null.
 */
package com.selritra.daotachuanqi.service.bodybuilder;

import android.content.ContentValues;

import org.apache.http.client.methods.HttpUriRequest;

public class GetHomeListBuilder implements HttpRequestBuilder
{

	@Override
	public HttpUriRequest buildHttpUriRequest(ContentValues par)
	{
		HttpUriRequest req = null;
		
		//TODO 构造http请求,par为输入参数
		
		return req;
	}

}
