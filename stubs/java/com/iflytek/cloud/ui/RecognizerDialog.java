/*
 * Stand-in for the iFlytek dictation dialog (no registry serves it). There is no microphone or
 * speech service here: a text box stands in for speaking, and the button hands the typed words to
 * the listener as a dictation result {"ws":[{"cw":[{"w":"..."}]}]}.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.speech.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener mListener;
	public final EditText mSpeech;
	public final Button mDone;

	public RecognizerDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mSpeech = new EditText(context);
		mDone = new Button(context);
		mDone.setText("OK");
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onResult(new RecognizerResult(toResult(mSpeech.getText().toString())), true);
				}
				dismiss();
			}
		});
		layout.addView(mSpeech);
		layout.addView(mDone);
		setContentView(layout);
	}

	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	private static String toResult(String words) {
		try {
			JSONObject word = new JSONObject().put("w", words);
			JSONObject item = new JSONObject().put("cw", new JSONArray().put(word));
			return new JSONObject().put("ws", new JSONArray().put(item)).toString();
		} catch (Exception e) {
			return "";
		}
	}
}
