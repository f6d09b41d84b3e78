/*
 * Shows a bottom dialog with three photo buttons: camera, choose and cancel. Each button passes
 * its click to the caller's listener and then closes the dialog. A slide-in animation plays when
 * the dialog is shown and a slide-down animation plays when it is dismissed.
 */
package com.selritra.daotachuanqi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.selritra.daotachuanqi.R;

public class SysUtil {
	

	public static void photoListPopupwindow(final Activity activity, final View v, final View.OnClickListener listener) {
		// 底部弹出的选择照片对话框，关闭时播放下滑动画
		final Dialog dialog = new Dialog(activity, R.style.dialogphoto) {
			@Override
			public void dismiss() {
				View lineartogray = this.findViewById(R.id.photochooselist);
				lineartogray.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.outtodown_anim));
				super.dismiss();
			}
		};
		dialog.setContentView(R.layout.photochooselist);
		dialog.getWindow().getAttributes().windowAnimations = R.style.photoListDialogAnimation;
		Button tpCamera = (Button) dialog.findViewById(R.id.tpCamera);
		Button tpChoose = (Button) dialog.findViewById(R.id.tpChoose);
		Button tpCancle = (Button) dialog.findViewById(R.id.tpCancle);
		View.OnClickListener popuplistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener gets the clicked button first, so it can tell the three
				// apart by id, and only then does the dialog close.
				listener.onClick(v);
				dialog.dismiss();
			}
		};
		tpCamera.setOnClickListener(popuplistener);
		tpChoose.setOnClickListener(popuplistener);
		tpCancle.setOnClickListener(popuplistener);
		View mLineartogray = dialog.findViewById(R.id.photochooselist);
		dialog.show();
		// The slide-in starts after show so that the content view is already on screen.
		mLineartogray.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.infromdown_anim));
	}

}
