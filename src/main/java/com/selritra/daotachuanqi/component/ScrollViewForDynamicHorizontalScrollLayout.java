/*
 * Vertical ScrollView that leaves a gesture to its children when the finger moves more sideways
 * than up or down.
 */
package com.selritra.daotachuanqi.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 竖直滚动的 ScrollView，横向拖动不拦截，交给里面的横向翻页控件
 */
public class ScrollViewForDynamicHorizontalScrollLayout extends ScrollView {

	private float mDownX;
	private float mDownY;

	public ScrollViewForDynamicHorizontalScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down position. For example, 30 px across and 10 px down returns
			// false so the inner pager keeps the events; a tie falls through to ScrollView.
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
