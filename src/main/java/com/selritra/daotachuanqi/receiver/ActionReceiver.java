/*
 * Common base for the app's broadcast receivers, giving subclasses a field for the service
 * reference.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.BroadcastReceiver;

import com.selritra.daotachuanqi.service.SelritraService;

public abstract class ActionReceiver extends BroadcastReceiver {
	protected SelritraService mService = null;

}
