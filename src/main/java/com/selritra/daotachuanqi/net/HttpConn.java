/*
 * Abstract base for network worker threads. Each instance owns its own DefaultHttpClient and a
 * reference to the service, and offers helpers that build GET and POST requests with per-request
 * socket and connect timeouts. Subclasses run the work in their thread and decide how setProxy and
 * removeProxy use mProxy.
 */
package com.selritra.daotachuanqi.net;

import com.selritra.daotachuanqi.service.SelritraService;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public abstract class HttpConn extends Thread {

	protected DefaultHttpClient mHttpclient = null;
	protected HttpHost mProxy = null;
	protected SelritraService mService = null;

	protected HttpConn(SelritraService service) {
		this.mHttpclient = new DefaultHttpClient();
		this.mService = service;
	}

	/**
	 * soTimeout is the HttpClient socket read timeout and coTimeout the connect timeout, both in
	 * milliseconds, set only on this request's parameters; the GET helper below does the same.
	 */
	public HttpPost generateHttpPost(String url, int soTimeout, int coTimeout) {
		HttpPost post = new HttpPost(url);
		post.getParams()
				.setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout)
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						coTimeout);
		return post;
	}

	public HttpGet generateHttpGet(String url, int soTimeout, int coTimeout) {
		HttpGet httpget = new HttpGet(url);
		httpget.getParams()
				.setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout)
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						coTimeout);
		return httpget;
	}

	public abstract void setProxy();

	public abstract void removeProxy();

}
