/*
 * Stand-in for the Umeng feedback SDK (no registry serves it). There is no feedback service
 * here: the "feedback screen" is a dialog with a text box that is closed by its button.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class FeedbackAgent {

	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		new AlertDialog.Builder(mContext)
				.setTitle("Feedback")
				.setView(new EditText(mContext))
				.setPositiveButton("OK", null)
				.show();
	}
}
