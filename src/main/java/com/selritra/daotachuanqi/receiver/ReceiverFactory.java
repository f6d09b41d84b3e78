/*
 * Builds the receiver that handles one kind of broadcast, chosen by an ActionType number. Each
 * case constructs a new receiver object, and a type with no case is logged rather than mapped.
 */
package com.selritra.daotachuanqi.receiver;

import com.selritra.daotachuanqi.log.MyLog;

public class ReceiverFactory {
	private static final String TAG = "ReceiverFactory";
	/**
	 * A new receiver is built on every call, so two calls with the same type never share receiver
	 * state.
	 */
	public static ActionReceiver create(int type) {
		ActionReceiver result = null;
		switch (type) {
		case ActionType.UI_ACTION:
			result = new UIActionReceiver();
			break;
		case ActionType.REFRESH_STRATEGY:
			result = new HomeActivityReceiver();
			break;	
		case ActionType.REFRESH_GET_BBSLIST:
			result = new BBSListReceiver();
			break;
		case ActionType.REFRESH_GET_BBSITEM_CONTENT:
			result = new PostsContentReceiver();
			break;
		case ActionType.REFRESH_GET_POST:
			result = new CommentReceiver();
			break;
		case ActionType.REFRESH_GET_PICTURE_SLIDE:
			result = new PictureSlideViewReceiver();
			break;
		case ActionType.REFRESH_PICTURE:
			result = new GridReceiver();
			break;
		case ActionType.REFRESH_GET_POST_REGISTER:
			result = new RegisterReceiver();
			break;
		case ActionType.REFRESH_GET_POST_LOGIN:
			result = new LoginReceiver();
			break;
		case ActionType.REFRESH_GET_POST_CHANGE_PASSWORD:
			result = new ChangePassWordReceiver();
			break;
		case ActionType.REFRESH_POST_IMAGE:
			result = new ChangePassWordReceiver();
			break;
		case ActionType.REFRESH_GET_POST_BBS:
			result = new PostReceiver();
			break;
		case ActionType.REFRESH_CHILD:
			result = new ChildReceiver();
			break;
		case ActionType.REFRESH_HELP:
			result = new IndividualCenterReceiver();
			break;
		// An unlisted type is logged and returns null, so a caller must check the result before
		// registering it.
		default:
			MyLog.e(TAG, "ReceiverFactory - create(): unsolved action type!");
			result = null;
		}

		return result;
	}
}
