/*
 * Declares one method that turns ContentValues parameters into an Apache HttpUriRequest.
 */
package com.selritra.daotachuanqi.service.bodybuilder;

import android.content.ContentValues;

import org.apache.http.client.methods.HttpUriRequest;

public interface HttpRequestBuilder 
{
	HttpUriRequest buildHttpUriRequest(ContentValues par);
}
