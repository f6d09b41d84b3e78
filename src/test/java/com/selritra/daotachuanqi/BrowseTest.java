/*
 * Robolectric tests that walk the app's browsing screens. Home buttons open category screens, and
 * lists and grids open articles, videos and picture sets; the tests also cover favourites and
 * search. Each test starts from launchHome in HostSupport, clicks rows with the helpers here, and
 * builds each newly started screen with next(), which takes the intent the previous activity
 * recorded. ForumTest reuses the static list, text and click helpers, so their waiting and layout
 * behaviour is shared. Rows must be read through list(), because adapters fill from server replies
 * on other threads and only a laid-out list has row views.
 */
package com.selritra.daotachuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.selritra.daotachuanqi.activity.AllStrategyActivity;
import com.selritra.daotachuanqi.activity.CommentActivity;
import com.selritra.daotachuanqi.activity.FavoriteActivity;
import com.selritra.daotachuanqi.activity.HomeActivity;
import com.selritra.daotachuanqi.activity.ImageDetailsActivity;
import com.selritra.daotachuanqi.activity.NoChildListActivity;
import com.selritra.daotachuanqi.activity.PictureSlideView;
import com.selritra.daotachuanqi.activity.SearchActivity;
import com.selritra.daotachuanqi.activity.SearchView;
import com.selritra.daotachuanqi.activity.VideoActivity;
import com.selritra.daotachuanqi.activity.WebPageView;
import com.selritra.daotachuanqi.component.ScrollLayout;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends HostSupport {

	/** Taps the home button at this position and shows the screen it opens. */
	private Activity openButton(int position) throws Exception {
		// launchHome returns only once the banner has children, so the home data has arrived
		// before the grid is clicked.
		HomeActivity home = launchHome();
		GridView grid = (GridView) home.findViewById(R.id.gridview_home);
		// Grid positions used here: 0 opens a leaf list, 1 the category with children, 2 videos, 3
		// picture sets.
		shadowOf(grid).performItemClick(position);
		// next() fails the test if the click started no activity; otherwise it builds and shows
		// the started screen.
		return next();
	}

	/** The list (or grid) a category screen shows, once it holds rows. */
	static AbsListView list(final Activity activity) throws Exception {
		// Category screens put their list in ll_content; ForumTest passes its own container to the
		// overload below.
		return list(activity, R.id.ll_content);
	}

	/** The list a screen shows inside this container, once it holds rows. */
	static AbsListView list(final Activity activity, int container) throws Exception {
		final ViewGroup content = (ViewGroup) activity.findViewById(container);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both checks are needed: a list can be added before the reply fills it, so a
				// non-empty child count alone would return an empty list. The first child is
				// assumed to be an AbsListView and the cast fails otherwise.
				return content.getChildCount() > 0 && ((AbsListView) content.getChildAt(0)).getCount() > 0;
			}
		});
		AbsListView list = (AbsListView) content.getChildAt(0);
		// A fixed 480 by 800 measure and layout makes the list create row views so that getChildAt
		// returns them; rows below 800 pixels would get no view.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	static String text(View row, int id) {
		// Throws if the id is missing from the row or is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void click(AbsListView list, int position) {
		// getChildAt takes a visible child index, which equals the adapter position only while the
		// list sits at the top, as list() leaves it.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** Opens a sub-category of the hero category: 0 a list; 1 picture sets, 2 articles, 3 sub-categories, each a grid. */
	private AbsListView openHeroCategory(int position) throws Exception {
		// Button 1 opens the category with children; the clicked row picks the sub-category, and
		// list(next()) waits for that screen's rows.
		click(list(openButton(1)), position);
		return list(next());
	}

	/** Opens a picture set from this list and waits for its pictures. */
	private PictureSlideView openPictureSet(AbsListView list, int position) throws Exception {
		click(list, position);
		// The cast fails if the row opened some other screen.
		final PictureSlideView slide = (PictureSlideView) next();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The null check lets the wait pass over a screen whose pager is not yet in the
				// layout.
				return slide.findViewById(R.id.ScrollLayoutDemo) != null
						&& ((ViewGroup) slide.findViewById(R.id.ScrollLayoutDemo)).getChildCount() > 0;
			}
		});
		return slide;
	}

	@Test
	public void categoryWithChildrenListsThemAndSwipesBack() throws Exception {
		Activity all = openButton(1);
		assertTrue(all instanceof AllStrategyActivity);
		AbsListView list = list(all);
		// The category has four sub-categories, and the first is checked by name.
		assertEquals(4, list.getCount());
		assertEquals("力量英雄", text(list.getChildAt(0), R.id.tv_wordname));
		click(list, 1);
		// Only the recorded start is checked; the leaf screen is not built here.
		assertEquals(NoChildListActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
		// the same sub-categories, listed as words by the screen that takes a category and a type
		Intent words = new Intent().putExtra("target_catid", "11").putExtra("target_cont_type", 1);
		// show() builds the screen straight from this intent, with no click leading to it.
		AbsListView named = list(show(SearchView.class, words));
		assertEquals(4, named.getCount());
		assertEquals("力量英雄", text(named.getChildAt(0), R.id.tv_wordname));
		// A hand-made rightward drag on the title bar: down at x 20, then move to 150, then up at
		// 300, which is 280 pixels with y nearly fixed. The screen must finish on it.
		long t = SystemClock.uptimeMillis();
		View title = all.findViewById(R.id.rl_outer);
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 22, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 24, 0));
		assertTrue(all.isFinishing());
	}

	@Test
	public void gridOfSubCategoriesShowsThePlaceholderWhereTheyHaveNoPicture() throws Exception {
		// Row 3 of the hero category opens its sub-categories as a grid.
		click(list(openButton(1)), 3);
		AbsListView grid = list(next());
		ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_thumb);
		assertEquals("天辉", text(grid.getChildAt(0), R.id.tv_name));
		// getCreatedFromResId tells which resource the drawable was built from, so this proves the
		// blank placeholder is shown and not a downloaded picture.
		assertEquals(R.drawable.blank, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bannerPictureOfACategoryOpensIt() throws Exception {
		HomeActivity home = launchHome();
		((ViewGroup) home.findViewById(R.id.sl_dynamic_horizontal)).getChildAt(0).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AllStrategyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("11", intent.getStringExtra("target_catid"));
	}

	@Test
	public void leafListOpensAnArticle() throws Exception {
		Activity leaf = openButton(0);
		AbsListView list = list(leaf);
		// The leaf list holds two articles; row 0 is opened below.
		assertEquals(2, list.getCount());
		assertEquals("新手入门指南", text(list.getChildAt(0), R.id.tv_name));
		click(list, 0);
		WebPageView page = (WebPageView) next();
		// The WebView shadow records the URL it was asked to load and fetches nothing.
		assertEquals("http://www.gamesite.example/page/10-1?",
				shadowOf((WebView) page.findViewById(R.id.webview_page)).getLastLoadedUrl());
	}

	@Test
	public void gridOfArticlesOpensOne() throws Exception {
		click(openHeroCategory(2), 0);
		WebPageView page = (WebPageView) next();
		String url = shadowOf((WebView) page.findViewById(R.id.webview_page)).getLastLoadedUrl();
		assertEquals("http://www.gamesite.example/page/113-1?format=json", url);
		// A real HTTP request to the server HostSupport starts before each test; the page must
		// answer 200 and hold the expected text.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("斧王来自红雾军团。"));
	}

	@Test
	public void videoItemOpensThePlayerStandIn() throws Exception {
		AbsListView list = list(openButton(2));
		click(list, 0);
		VideoActivity video = (VideoActivity) next();
		// getLastLoadData holds the HTML the screen passed to loadData; it must contain the
		// expected video identifier.
		assertTrue(shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadData().data.contains("XNjA1MTIz"));
	}

	/**
	 * NATIVE graphics mode makes decoded bitmaps hold real pixels, which the colour checks here
	 * need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureSetPagesWithCaptionsAndOpensDetails() throws Exception {
		PictureSlideView slide = openPictureSet(list(openButton(3)), 0);
		ScrollLayout pager = (ScrollLayout) slide.findViewById(R.id.ScrollLayoutDemo);
		assertEquals(4, pager.getChildCount());
		// The same image file is read from disk, and its top-left pixel becomes the colour the
		// first page must show.
		byte[] banner = Files.readAllBytes(new File("stubs/server/images/banner1.png").toPath());
		final int blue = BitmapFactory.decodeByteArray(banner, 0, banner.length).getPixel(0, 0);
		final ImageView first = (ImageView) pager.getChildAt(0);
		// shows() samples the centre pixel and allows a difference under 16 on each channel, so
		// JPEG noise still matches.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(first, blue);
			}
		});
		TextView caption = (TextView) slide.findViewById(R.id.pic_title);
		// The pager holds four children but the caption counts three pictures: the fourth page is
		// the next-set page that a later test reaches.
		assertEquals("1/3  第一张", caption.getText().toString());
		// A leftward drag of half the pager's width moves one page forward.
		HomeTest.swipe(pager, -pager.getWidth() / 2f);
		assertEquals("2/3  第二张", caption.getText().toString());
		pager.getChildAt(1).performClick();
		Intent intent = shadowOf(slide).getNextStartedActivity();
		// The page extra is zero-based: 1 is the second picture, which the details screen shows as
		// 2/3.
		assertEquals(1, intent.getIntExtra("page", -1));
		ImageDetailsActivity details = (ImageDetailsActivity) show(ImageDetailsActivity.class, intent);
		assertEquals("2/3", ((TextView) details.findViewById(R.id.page_text)).getText().toString());
		// A 200-pixel leftward drag moves the details pager on by one picture.
		HomeTest.swipe(details.findViewById(R.id.view_pager), -200);
		assertEquals("3/3", ((TextView) details.findViewById(R.id.page_text)).getText().toString());
		// opened again, the set shows the picture saved on the device at once
		PictureSlideView again = (PictureSlideView) show(PictureSlideView.class, slide.getIntent());
		assertTrue(shows((ImageView) ((ViewGroup) again.findViewById(R.id.ScrollLayoutDemo)).getChildAt(0), blue));
	}

	@Test
	public void pictureSetButtonsFavourLikeShareAndComment() throws Exception {
		PictureSlideView slide = openPictureSet(list(openButton(3)), 0);
		View favor = slide.findViewById(R.id.ll_bottom_favor);
		// The first click favours the set and selects the button; the second click undoes both.
		favor.performClick();
		assertTrue(favor.isSelected());
		assertEquals(slide.getString(R.string.favorite_suc), ShadowToast.getTextOfLatestToast());
		favor.performClick();
		assertFalse(favor.isSelected());
		slide.findViewById(R.id.ll_bottom_zan).performClick();
		// The like button only shows a toast.
		assertEquals(slide.getString(R.string.waiting_update), ShadowToast.getTextOfLatestToast());
		slide.findViewById(R.id.ll_bottom_share).performClick();
		Intent share = shadowOf(slide).getNextStartedActivity();
		// Sharing wraps its intent in a system chooser.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		slide.findViewById(R.id.ll_bottom_comment).performClick();
		Intent comment = shadowOf(slide).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		// The comment screen receives the set's own catid.
		assertEquals("13-1", comment.getStringExtra("catid"));
	}

	@Test
	public void pastTheLastPictureComesTheNextSetThenTheEnd() throws Exception {
		PictureSlideView slide = openPictureSet(list(openButton(3)), 0);
		ScrollLayout pager = (ScrollLayout) slide.findViewById(R.id.ScrollLayoutDemo);
		// Three swipes from page 0 land on page 3, the page after the three pictures.
		for (int i = 0; i < 3; i++) {
			HomeTest.swipe(pager, -pager.getWidth() / 2f);
		}
		assertEquals(3, pager.mCurrentScreen);
		View next = slide.findViewById(R.id.rl_click);
		assertEquals("图集二", text(next, R.id.pic_catname));
		next.performClick();
		// The current set finishes before the next one is built.
		assertTrue(slide.isFinishing());
		final PictureSlideView second = (PictureSlideView) next();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the second set's view tree holds the next-set button.
				return second.findViewById(R.id.rl_click) != null;
			}
		});
		ScrollLayout pager2 = (ScrollLayout) second.findViewById(R.id.ScrollLayoutDemo);
		pager2.getChildAt(0).performClick();
		// Its first picture opens details at page 0.
		assertEquals(0, shadowOf(second).getNextStartedActivity().getIntExtra("page", -1));
		HomeTest.swipe(pager2, -pager2.getWidth() / 2f);
		// With no set after this one, the same button only shows the end-of-list toast.
		second.findViewById(R.id.rl_click).performClick();
		assertEquals(second.getString(R.string.end_page), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureSetFromAGridHasTheNextSet() throws Exception {
		// Hero sub-category 1 lists picture sets in a grid; the first set is opened.
		PictureSlideView slide = openPictureSet(openHeroCategory(1), 0);
		ScrollLayout pager = (ScrollLayout) slide.findViewById(R.id.ScrollLayoutDemo);
		// Two swipes reach this set's next-set page, which names the following set in the grid.
		HomeTest.swipe(pager, -pager.getWidth() / 2f);
		HomeTest.swipe(pager, -pager.getWidth() / 2f);
		View next = slide.findViewById(R.id.rl_click);
		assertEquals("英雄壁纸二", text(next, R.id.pic_catname));
		next.performClick();
		// The next set is started by catid and not as a built screen.
		assertEquals("112-2", shadowOf(slide).getNextStartedActivity().getStringExtra("target_catid"));
	}

	@Test
	public void favouritesAreAddedListedOpenedAndRemoved() throws Exception {
		NoChildListActivity leaf = (NoChildListActivity) openButton(0);
		AbsListView list = list(leaf);
		// Opened before anything is saved, the favourites screen shows its empty-state word.
		FavoriteActivity favorites = (FavoriteActivity) show(FavoriteActivity.class, null);
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.word).getVisibility());
		// Calling the long-click listener for row 1 makes it the context-menu target, and the menu
		// choice is then passed in directly.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		leaf.onContextItemSelected(new RoboMenuItem(R.id.item_favorite));
		assertEquals(leaf.getString(R.string.favorite_suc), ShadowToast.getTextOfLatestToast());

		// opened while there were none, the screen shows the list when it comes back
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(favorites, "onResume");
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.ll_content).getVisibility());
		AbsListView saved = list(favorites);
		assertEquals(1, saved.getCount());
		// Only the second article, the one long-pressed, is saved.
		assertEquals("体力使用技巧", text(saved.getChildAt(0), R.id.tv_name));
		click(saved, 0);
		// A saved row opens its page through the target_url extra.
		assertEquals("http://www.gamesite.example/page/10-2?", shadowOf(favorites).getNextStartedActivity().getStringExtra("target_url"));
		saved.getOnItemLongClickListener().onItemLongClick(saved, saved.getChildAt(0), 0, 0);
		favorites.onContextItemSelected(new RoboMenuItem(R.id.item_delete));
		// Deleting the only favourite brings the empty-state word back.
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.word).getVisibility());
	}

	@Test
	public void searchHighlightsMatchesAndWarnsOtherwise() throws Exception {
		// launchHome runs the service, which the search screen needs for its data.
		launchHome();
		SearchActivity search = (SearchActivity) show(SearchActivity.class, null);
		EditText box = (EditText) search.findViewById(R.id.et_search);
		View warn = search.findViewById(R.id.tv_warn);
		// Setting the text starts the search; list() then waits for the rows.
		box.setText("英雄");
		AbsListView list = list(search);
		assertEquals(4, list.getCount());
		Spanned name = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_wordname)).getText();
		// Exactly one coloured span means the matched part of the name is highlighted once.
		assertEquals(1, name.getSpans(0, name.length(), ForegroundColorSpan.class).length);
		box.setText("没有这个");
		// The same list view is reused, and a query with no match empties it.
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, warn.getVisibility());
		box.setText("");
		// Empty text also shows the warning and not a full list.
		assertEquals(View.VISIBLE, warn.getVisibility());
	}

	@Test
	public void spokenWordsComeBackIntoTheSearchBox() throws Exception {
		launchHome();
		SearchActivity search = (SearchActivity) show(SearchActivity.class, null);
		search.findViewById(R.id.iv_voice).performClick();
		// The recogniser dialog opened by the voice button is the latest dialog Robolectric
		// recorded.
		RecognizerDialog dialog = (RecognizerDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// The test writes the recognised text into the dialog and presses its done button, as a
		// finished recognition would.
		dialog.mSpeech.setText("图集");
		dialog.mDone.performClick();
		assertEquals("图集", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
		// The spoken word must run the same search as typed text and give one result.
		assertEquals(1, list(search).getCount());
	}
}
