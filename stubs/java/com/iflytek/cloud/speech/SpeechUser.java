/*
 * Stand-in for the iFlytek speech SDK's login (no registry serves it). There is no speech
 * service here, so login always completes without an error.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {

	private static final SpeechUser sUser = new SpeechUser();

	public static SpeechUser getUser() {
		return sUser;
	}

	public void login(Context context, String user, String password, String params, SpeechListener listener) {
		if (listener != null) {
			listener.onCompleted(null);
		}
	}
}
