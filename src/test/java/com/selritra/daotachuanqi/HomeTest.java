/*
 * Robolectric tests of the home screen: the banner pager and its dots, the unread-message badge,
 * the search and settings buttons, and the two-press back exit. swipe() is shared with BrowseTest;
 * it drags a view sideways by sending a down event, two moves and an up, each 10 ms after the
 * last.
 */
package com.selritra.daotachuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.daotachuanqi.activity.HomeActivity;
import com.selritra.daotachuanqi.activity.IndividualCenterActivity;
import com.selritra.daotachuanqi.activity.SearchActivity;
import com.selritra.daotachuanqi.component.ScrollLayout;
import com.selritra.daotachuanqi.utils.PreferencesUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HostSupport {

	/** Drags a view horizontally by dx pixels. */
	static void swipe(View view, float dx) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at the view's centre; a negative dx drags left, which the tests use to
		// move one page forward.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/**
	 * Returns the index of the dot whose background came from bg_img_item_true, or -1 if none
	 * does.
	 */
	private static int highlightedDot(ViewGroup dots) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.bg_img_item_true) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void bannerSwipesWithItsDotsAndWrapsAround() throws Exception {
		HomeActivity home = launchHome();
		ScrollLayout banner = (ScrollLayout) home.findViewById(R.id.sl_dynamic_horizontal);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.ll_littlepoint);
		// Two dots, one per banner picture, and the first is highlighted at start.
		assertEquals(2, dots.getChildCount());
		assertEquals(0, highlightedDot(dots));
		swipe(banner, -banner.getWidth() / 2f);
		assertEquals(1, banner.mCurrentScreen);
		assertEquals(1, highlightedDot(dots));
		// A further leftward swipe from the last picture wraps to page 0.
		swipe(banner, -banner.getWidth() / 2f);
		assertEquals(0, banner.mCurrentScreen);
		// A 10-pixel drag is too short to change the page.
		swipe(banner, 10);
		assertEquals(0, banner.mCurrentScreen);
	}

	@Test
	public void messageBadgeShowsTheUnreadCount() throws Exception {
		HomeActivity home = launchHome();
		TextView badge = (TextView) home.findViewById(R.id.new_msg_point_layout);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// Two calls from a fresh start make the badge read 2.
		PreferencesUtils.setMessageCount(home);
		PreferencesUtils.setMessageCount(home);
		// The badge updates only when the activity's setMessageCount runs.
		home.setMessageCount();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void searchAndSettingsButtonsOpenTheirScreens() throws Exception {
		HomeActivity home = launchHome();
		home.findViewById(R.id.ll_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		ArrayList<View> word = new ArrayList<View>();
		// The settings button must hold exactly one view with its label text.
		home.findViewById(R.id.bt_setting).findViewsWithText(word, home.getString(R.string.button_setting), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, word.size());
		home.findViewById(R.id.bt_setting).performClick();
		assertEquals(IndividualCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		HomeActivity home = launchHome();
		// The first back press only shows the exit toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		// A second press right after it finishes the screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
