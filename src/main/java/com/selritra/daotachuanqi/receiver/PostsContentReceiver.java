/*
 * Routes three broadcasts to PostsContentActivity. Arrival of item content refreshes it and
 * removes the tip. A reply result shows the server text and then acts on the result key, and the
 * picture reply action calls reReplyImage.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.PostsContentActivity;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class PostsContentReceiver extends ActionReceiver {

	private static final String TAG = "PostsContentReceiver";
	private PostsContentActivity postsContentActivity = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		postsContentActivity = (PostsContentActivity) context;
		String action = intent.getAction();
		if (action.equals(ActionType.ACTION_GET_BBSITEM_CONTENT)) {
			postsContentActivity.refresh();
			postsContentActivity.removetip();
		} else if (action.equals(ActionType.ACTION_REPLY_BBS)) {
			String msg=intent.getStringExtra("messageval");
			String msgstr=intent.getStringExtra("messagestr");
			MyLog.d(TAG, "msg="+msg+" msgstr="+msgstr);
			// The server text is shown for every reply result, so a success shows two toasts one
			// after the other.
			BitmapUtil.showToast(postsContentActivity, msgstr);
			// The keys are compared exactly and msg must not be null. The success key makes the
			// activity send its content broadcast, the no-permission key sends the user to login,
			// and any other key only shows the text.
			if(msg.equals("post_reply_succeed")){
				BitmapUtil.showToast(postsContentActivity, R.string.reply_sucess);
				postsContentActivity.sendContentBroadcast();
			}else if(msg.equals("replyperm_login_nopermission//1")){
				postsContentActivity.JumpToLogin();
			}

		} else if (action.equals(ActionType.ACTION_REPLY_BBS_PICTRUE)) {
				postsContentActivity.reReplyImage();

		}

	}
}
