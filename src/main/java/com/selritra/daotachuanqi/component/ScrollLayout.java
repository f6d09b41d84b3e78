/*
 * Horizontal pager. Children sit side by side, each as wide as the view, and the visible page is
 * the scroll offset page times width. Touches pass to children until a sideways move exceeds the
 * touch slop. After that onTouchEvent drags the offset with the finger, and on release
 * snapToScreen settles on a page and notifies the listener. mCurrentScreen is shared by layout,
 * dragging and snapping, and may be set before the first layout.
 */
package com.selritra.daotachuanqi.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 横向翻页控件：每个子 View 一页，手指左右滑动翻页
 */
public class ScrollLayout extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	/** 当前页 */
	public int mCurrentScreen = 0;

	private PageListener mPageListener;
	private boolean mLoop = false;
	private boolean mOutBoundary = true;
	private float mDownX;
	private float mLastX;
	private boolean mDragging = false;
	private int mTouchSlop;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		mPageListener = pageListener;
	}

	/** 最后一页之后回到第一页，第一页之前到最后一页 */
	public void setLoop(boolean loop) {
		mLoop = loop;
	}

	/** 拖动时能否拉出第一页和最后一页之外 */
	public void setOutBoundary(boolean outBoundary) {
		mOutBoundary = outBoundary;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child gets exactly this view's width plus the parent's height spec. The tallest
			// child sets the height unless the height is given as EXACTLY.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Skipped during a drag so a relayout does not jump the page under the finger. Otherwise
		// it re-aligns after a resize: page 2 at width 480 scrolls to 960.
		if (!mDragging) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	/** 翻到第 whichScreen 页并通知 PageListener */
	public void snapToScreen(int whichScreen) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Out-of-range targets wrap or clamp. With 3 pages, 3 becomes 0 when looping or 2
		// otherwise, and -1 becomes 2 or 0. Dragging itself never wraps.
		if (whichScreen >= count) {
			whichScreen = mLoop ? 0 : count - 1;
		} else if (whichScreen < 0) {
			whichScreen = mLoop ? count - 1 : 0;
		}
		boolean changed = whichScreen != mCurrentScreen;
		mCurrentScreen = whichScreen;
		// Jumps without animation; the listener is told only when the page actually changed.
		scrollTo(whichScreen * getWidth(), 0);
		if (changed && mPageListener != null) {
			mPageListener.page(whichScreen);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the rest of the gesture goes to onTouchEvent, which keeps
			// the down position recorded here.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			// A finger moving left lowers x and so raises scrollX, revealing the next page.
			// Without out-of-bounds dragging the offset is held between 0 and (count-1)*width.
			int scrollX = getScrollX() + (int) (mLastX - x);
			int max = (getChildCount() - 1) * getWidth();
			if (!mOutBoundary) {
				scrollX = Math.max(0, Math.min(scrollX, max));
			}
			scrollTo(scrollX, 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			float dx = x - mDownX;
			// Integer quarter of the width: at width 480 the threshold is 120, so dx -150 goes
			// forward and dx 100 snaps back to the current page.
			if (dx < -getWidth() / 4) {
				snapToScreen(mCurrentScreen + 1);
			} else if (dx > getWidth() / 4) {
				snapToScreen(mCurrentScreen - 1);
			} else {
				snapToScreen(mCurrentScreen);
			}
			break;
		}
		// Consumes every event so the later MOVE and UP events of the gesture keep arriving here.
		return true;
	}
}
