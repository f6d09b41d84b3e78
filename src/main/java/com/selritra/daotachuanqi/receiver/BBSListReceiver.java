/*
 * Handles the forum list broadcast for BBSActivity: it removes the loading tip and then reloads
 * the list.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.activity.BBSActivity;

public class BBSListReceiver extends ActionReceiver {

	private static final String TAG = "BBSListReceiver";
	private BBSActivity bbsActivity = null;
	@Override
	public void onReceive(Context context, Intent intent) {

		// The cast requires registration from a BBSActivity; any other context throws
		// ClassCastException.
		bbsActivity=(BBSActivity)context;
		String action = intent.getAction() ;
		if(action.equals(ActionType.ACTION_GET_BBSLIST)){
				bbsActivity.removetip();
				bbsActivity.updateBBSlist();
			}
		
	
	}
	
}
