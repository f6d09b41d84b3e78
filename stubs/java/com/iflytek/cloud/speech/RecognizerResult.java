/*
 * Stand-in for the iFlytek speech SDK's dictation result (no registry serves it).
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {

	private final String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
