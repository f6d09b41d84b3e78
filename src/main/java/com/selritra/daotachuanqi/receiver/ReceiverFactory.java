package com.selritra.daotachuanqi.receiver;

import com.selritra.daotachuanqi.log.MyLog;

public class ReceiverFactory {
	private static final String TAG = "ReceiverFactory";
	public static ActionReceiver create(int type) {
		ActionReceiver result = null;
		switch (type) {
		case 100:
			result = new UIActionReceiver();
			break;
		case 96:
			result = new HomeActivityReceiver();
			break;	
		case 108:
			result = new BBSListReceiver();
			break;
		case 109:
			result = new PostsContentReceiver();
			break;
		case 102:
			result = new CommentReceiver();
			break;
		case 103:
			result = new PictureSlideViewReceiver();
			break;
		case 101:
			result = new GridReceiver();
			break;
		case 104:
			result = new RegisterReceiver();
			break;
		case 105:
			result = new LoginReceiver();
			break;
		case 106:
			result = new ChangePassWordReceiver();
			break;
		case 107:
			result = new ChangePassWordReceiver();
			break;
		case 110:
			result = new PostReceiver();
			break;
		case 111:
			result = new ChildReceiver();
			break;
		case 112:
			result = new IndividualCenterReceiver();
			break;
		default:
			MyLog.e(TAG, "ReceiverFactory - create(): unsolved action type!");
			result = null;
		}

		return result;
	}
}
