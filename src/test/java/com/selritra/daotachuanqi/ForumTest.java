/*
 * Robolectric tests of the forum: the thread list, a thread's floors, new threads with pictures,
 * replies to a thread or a floor, and comments on a picture set. Tests open the forum from home
 * button 5, log in through loginAs in HostSupport when an action needs it, and reuse BrowseTest's
 * list, click and text helpers. Server replies arrive on other threads, so each step that needs
 * data goes through waitFor. toast() clears the toast record after each match, so a later wait
 * cannot be satisfied by an old toast.
 */
package com.selritra.daotachuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.daotachuanqi.activity.BBSActivity;
import com.selritra.daotachuanqi.activity.CommentActivity;
import com.selritra.daotachuanqi.activity.LoginActivity;
import com.selritra.daotachuanqi.activity.PostActivity;
import com.selritra.daotachuanqi.activity.PostsContentActivity;
import com.selritra.daotachuanqi.service.SelritraService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumTest extends HostSupport {

	private BBSActivity openForum() throws Exception {
		GridView grid = (GridView) launchHome().findViewById(R.id.gridview_home);
		// Grid position 5 opens the forum.
		shadowOf(grid).performItemClick(5);
		return (BBSActivity) next();
	}

	/** The thread list once it holds this many threads. */
	private static AbsListView threads(final BBSActivity forum, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup main = (ViewGroup) forum.findViewById(R.id.ll_main);
				// The wait asks for an exact count and not just a non-empty list, so after posting
				// it holds until the new threads arrive, for example 4 after three posts.
				return main.getChildCount() > 0 && ((AbsListView) main.getChildAt(0)).getCount() == count;
			}
		});
		// BrowseTest.list then measures and lays out the list so its rows exist.
		return BrowseTest.list(forum, R.id.ll_main);
	}

	/** Opens a thread and waits for its floors. */
	private PostsContentActivity openThread(BBSActivity forum, int count, int position) throws Exception {
		BrowseTest.click(threads(forum, count), position);
		final PostsContentActivity thread = (PostsContentActivity) next();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The loading view being gone marks the floors as loaded.
				return thread.findViewById(R.id.ll_load).getVisibility() == View.GONE;
			}
		});
		return thread;
	}

	private static ListView floors(PostsContentActivity thread) {
		// The floor list is the first child of rl_main. A 4000-pixel height gives every floor a
		// row view, including ones added by replies.
		ListView list = (ListView) ((android.view.ViewGroup) thread.findViewById(R.id.rl_main)).getChildAt(0);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** Picks a picture from the gallery and crops it, as the image dialog asks. */
	private static void addPicture(Activity activity, int moreButton) {
		// The more button opens a dialog, and item 1 starts the gallery pick.
		activity.findViewById(moreButton).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		// Feeding back the gallery result makes the screen start a crop; the crop result carries a
		// 100 by 100 bitmap under "data".
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
	}

	private static void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Calling equals on the expected text keeps a null latest toast from throwing.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Clearing here makes the next toast() wait for a fresh toast.
		ShadowToast.reset();
	}

	private PostActivity post(String subject, String message, int pictures) throws Exception {
		// The post screen is built directly and not through the forum's button.
		PostActivity post = (PostActivity) show(PostActivity.class, null);
		((EditText) post.findViewById(R.id.tv_title)).setText(subject);
		((EditText) post.findViewById(R.id.tv_content)).setText(message);
		for (int i = 0; i < pictures; i++) {
			// Each call adds one picture, so pictures may be 0.
			addPicture(post, R.id.rl_pic);
		}
		post.findViewById(R.id.rl_post).performClick();
		toast(post.getString(R.string.post_bbs_sucess));
		// A successful post finishes the screen; a later waitFor destroys it.
		assertTrue(post.isFinishing());
		return post;
	}

	@Test
	public void threadListShowsTheForumAndAThreadItsFloors() throws Exception {
		BBSActivity forum = openForum();
		// The server starts with one thread.
		View row = threads(forum, 1).getChildAt(0);
		assertEquals("欢迎来到论坛", BrowseTest.text(row, R.id.tv_title));
		assertEquals("有问题在这里讨论。", BrowseTest.text(row, R.id.tv_summary));
		// The replies and author fields end with two spaces, as the row builds them.
		assertEquals("1  ", BrowseTest.text(row, R.id.tv_replies));
		assertEquals("管理员  ", BrowseTest.text(row, R.id.tv_author));
		PostsContentActivity thread = openThread(forum, 1, 0);
		ListView floors = floors(thread);
		// Child 1 holds floor 1, so the list has one row before the two floors.
		assertEquals(3, floors.getCount());
		View first = floors.getChildAt(1);
		assertEquals("1" + thread.getString(R.string.tv_floor), BrowseTest.text(first, R.id.tv_floor));
		// The author badge is visible on floor 1 and left invisible, not gone, on floor 2.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_louzhu).getVisibility());
		assertEquals("记得先看新手攻略。", BrowseTest.text(floors.getChildAt(2), R.id.tv_summary));
		assertEquals(View.INVISIBLE, floors.getChildAt(2).findViewById(R.id.tv_louzhu).getVisibility());
	}

	@Test
	public void postingNeedsALogin() throws Exception {
		BBSActivity forum = openForum();
		forum.findViewById(R.id.rl_post).performClick();
		assertEquals(forum.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
		loginAs("player", "secret1");
		forum.findViewById(R.id.rl_post).performClick();
		assertEquals(PostActivity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newThreadsWithAndWithoutPicturesComeFirstInTheList() throws Exception {
		BBSActivity forum = openForum();
		loginAs("player", "secret1");
		post("第一帖", "只有文字", 0);
		post("第二帖", "带两张图", 2);
		post("第三帖", "带一张图", 1);
		// onResume is called directly so the forum reloads after the three posts.
		forum.onResume();
		AbsListView list = threads(forum, 4);
		// Newest first: the third post is row 0, and the text-only first post falls to row 2,
		// whose image is gone.
		assertEquals("第三帖", BrowseTest.text(list.getChildAt(0), R.id.tv_title));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_image).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iv_image).getVisibility());
		PostsContentActivity third = openThread(forum, 4, 0);
		assertEquals("带一张图", BrowseTest.text(floors(third).getChildAt(1), R.id.tv_summary));
		View first = floors(third).getChildAt(1);
		// The opened thread's first floor lists the one picture posted with it.
		assertEquals(1, ((ListView) ((ViewGroup) first.findViewById(R.id.ll_image)).getChildAt(0)).getCount());
	}

	@Test
	public void repliesToTheThreadAndToAFloorWithPictures() throws Exception {
		BBSActivity forum = openForum();
		loginAs("player", "secret1");
		final PostsContentActivity thread = openThread(forum, 1, 0);
		// The thread screen has its own more button for reply pictures.
		addPicture(thread, R.id.iv_imagemore);
		((EditText) thread.findViewById(R.id.et_replies)).setText("新楼层");
		thread.findViewById(R.id.button_replies).performClick();
		toast(thread.getString(R.string.reply_sucess));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The new reply adds a fourth row, numbered floor 3.
				return floors(thread).getCount() == 4;
			}
		});
		View floor = floors(thread).getChildAt(3);
		assertEquals("3" + thread.getString(R.string.tv_floor), BrowseTest.text(floor, R.id.tv_floor));
		assertEquals(1, ((android.view.ViewGroup) floor.findViewById(R.id.ll_image)).getChildCount());
		// bound again, the row closes the cursor of the pictures it showed
		Cursor pictures = ((CursorAdapter) ((ListView) ((ViewGroup) floor.findViewById(R.id.ll_image)).getChildAt(0)).getAdapter()).getCursor();
		// Binding the row again through getView, with that row as the recycled view, must close
		// the cursor it held.
		floors(thread).getAdapter().getView(3, floor, floors(thread));
		assertTrue(pictures.isClosed());

		// The reply button on floor 2 aims the next reply at that floor.
		floors(thread).getChildAt(2).findViewById(R.id.rl_hf).performClick();
		((EditText) thread.findViewById(R.id.et_replies)).setText("回复二楼");
		// The count taken before sending limits the check below to broadcasts from this reply.
		int sent = shadowOf(app).getBroadcastIntents().size();
		thread.findViewById(R.id.button_replies).performClick();
		toast(thread.getString(R.string.reply_sucess));
		// the first reply's picture is not sent again with this one
		// (a copy: the service's threads may still be broadcasting)
		Intent[] broadcasts = shadowOf(app).getBroadcastIntents().toArray(new Intent[0]);
		for (int i = sent; i < broadcasts.length; i++) {
			assertFalse(broadcasts[i].getIntExtra("ActionType", 0) == 24);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The reply to floor 2 appears in that floor's nested reply list.
				return ((android.view.ViewGroup) floors(thread).getChildAt(2).findViewById(R.id.rl_reply)).getChildCount() > 0;
			}
		});
		// A reply to a floor adds no floor, so the count stays at 4.
		assertEquals(4, floors(thread).getCount());
		ListView replies = (ListView) ((ViewGroup) floors(thread).getChildAt(2).findViewById(R.id.rl_reply)).getChildAt(0);
		// getView with no recycled view builds the reply row outside any layout.
		View reply = replies.getAdapter().getView(0, null, replies);
		// The line reads replier, the reply word, the floor's author, a colon and the text.
		assertEquals("player" + thread.getString(R.string.tv_huifu) + "管理员:回复二楼", BrowseTest.text(reply, R.id.tv_username));
	}

	@Test
	public void replyWithoutLoginLeadsToLogin() throws Exception {
		BBSActivity forum = openForum();
		PostsContentActivity thread = openThread(forum, 1, 0);
		((EditText) thread.findViewById(R.id.et_replies)).setText("游客回复");
		thread.findViewById(R.id.button_replies).performClick();
		// Without a login the reply only toasts and starts the login screen.
		toast(thread.getString(R.string.login_first));
		assertEquals(LoginActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentsAreListedAndPosted() throws Exception {
		launchHome();
		final CommentActivity comments = (CommentActivity) show(CommentActivity.class,
				new Intent().putExtra("catid", "13-1"));
		// An empty comment toasts not_null.
		comments.findViewById(R.id.comment_go).performClick();
		assertEquals(comments.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.edit_text)).setText("很好看");
		comments.findViewById(R.id.comment_go).performClick();
		final ListView list = (ListView) comments.findViewById(R.id.commentview_page);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter stays null until the first list reply arrives, hence the null check.
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("很好看", BrowseTest.text(row, R.id.tv_name));
		// The title counts the comments, here one.
		assertEquals("评论(1)", ((TextView) comments.findViewById(R.id.top_title)).getText().toString());
	}
}
