package com.selritra.daotachuanqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Host part: Android hands a registered receiver the context that registered it (the activity or
 * service) and skips one unregistered meanwhile; Robolectric hands it the sender's and delivers
 * anyway. This hands it the one HostSupport noted, and only while it is registered.
 */
@Implements(BroadcastReceiver.class)
public class ReceiverContextShadow extends ShadowBroadcastReceiver {

	@RealObject
	private BroadcastReceiver real;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
		for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver == real) {
				super.onReceive(wrapper.context, intent, abort);
				return;
			}
		}
		// Android drops a broadcast queued for a receiver that has since been unregistered.
	}
}
