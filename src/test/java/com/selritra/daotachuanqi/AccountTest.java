/*
 * Robolectric tests that drive the account screens end to end. They cover the personal centre,
 * registration, login, the own-profile page with its password, profile and avatar flows, the
 * camera's storage check, settings, and the push-message path. Each test launches the home screen,
 * opens screens and clicks their views, then checks started intents, toasts, PrefName preferences
 * and view contents. The toast helper waits for a text and then clears the toast record, so
 * consecutive checks each need a fresh toast. A check that reads the latest toast without waiting
 * relies on that toast appearing during the click itself.
 */
package com.selritra.daotachuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.daotachuanqi.activity.About;
import com.selritra.daotachuanqi.activity.FavoriteActivity;
import com.selritra.daotachuanqi.activity.HomeActivity;
import com.selritra.daotachuanqi.activity.IndividualCenterActivity;
import com.selritra.daotachuanqi.activity.LoginActivity;
import com.selritra.daotachuanqi.activity.RegisterActivity;
import com.selritra.daotachuanqi.activity.SelfMessageActivity;
import com.selritra.daotachuanqi.activity.SettingActivity;
import com.selritra.daotachuanqi.activity.SystemMessageActivity;
import com.selritra.daotachuanqi.utils.PreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends HostSupport {

	/**
	 * Returns the class name of the next activity this one started. Robolectric removes that
	 * intent from its queue, so repeated calls step through successive starts.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Waits for a toast with this text. */
	private static void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Reset so the next wait cannot be satisfied by this same toast, even when the next
		// expected text is identical.
		ShadowToast.reset();
	}

	private IndividualCenterActivity openCentre() throws Exception {
		HomeActivity home = launchHome();
		home.findViewById(R.id.bt_setting).performClick();
		// The cast fails if clicking bt_setting started any screen other than the personal centre.
		return (IndividualCenterActivity) next();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void personalCentreShowsHelpAndOpensItsRows() throws Exception {
		final IndividualCenterActivity centre = openCentre();
		final AbsListView grid = (AbsListView) centre.findViewById(R.id.gridview_game);
		// The grid fills after the screen opens, so the test polls until both entries exist before
		// reading row 0.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		assertEquals("新手帮助", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.strategy_name)).getText().toString());
		// Without a login the nickname shows the not-logged-in text and the avatar is the blank
		// drawable.
		assertEquals(centre.getString(R.string.tv_nologin), ((TextView) centre.findViewById(R.id.tv_nick)).getText().toString());
		assertEquals(R.drawable.blank, shadowOf(((ImageView) centre.findViewById(R.id.self_image)).getDrawable()).getCreatedFromResId());
		// Without a login, the personal-message row opens LoginActivity instead.
		centre.findViewById(R.id.rl_self_msg).performClick();
		assertEquals(LoginActivity.class.getName(), started(centre));
		centre.findViewById(R.id.rl_favorite).performClick();
		assertEquals(FavoriteActivity.class.getName(), started(centre));
		centre.findViewById(R.id.rl_setting).performClick();
		assertEquals(SettingActivity.class.getName(), started(centre));
		centre.findViewById(R.id.rl_message).performClick();
		assertEquals(SystemMessageActivity.class.getName(), started(centre));
		centre.findViewById(R.id.rl_share).performClick();
		// Sharing goes through a chooser, so only the action is checked.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(centre).getNextStartedActivity().getAction());

		// A second centre screen, opened directly, checks the game name and the download row,
		// whose intent carries the download address as its data.
		IndividualCenterActivity again = (IndividualCenterActivity) show(IndividualCenterActivity.class, null);
		assertEquals("刀塔传奇", ((TextView) again.findViewById(R.id.game_name)).getText().toString());
		again.findViewById(R.id.rl_download).performClick();
		assertEquals("http://www.gamesite.example/page/download", shadowOf(again).getNextStartedActivity().getDataString());
	}

	@Test
	public void registerChecksPasswordsAndRefusesTakenNames() throws Exception {
		launchHome();
		RegisterActivity register = (RegisterActivity) show(RegisterActivity.class, null);
		type(register, R.id.et_register_name, "player");
		register.findViewById(R.id.tv_login).performClick();
		// The missing password is reported during the click, so the latest toast is read without
		// waiting.
		assertEquals(register.getString(R.string.no_pwd_msg), ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_register_password, "secret1");
		type(register, R.id.et_register_repassword, "secret2");
		register.findViewById(R.id.tv_login).performClick();
		toast("两次输入的密码不一致");
		type(register, R.id.et_register_repassword, "secret1");
		register.findViewById(R.id.tv_login).performClick();
		toast(register.getString(R.string.register_sucess));
		// A successful registration closes the screen.
		assertTrue(register.isFinishing());

		RegisterActivity second = (RegisterActivity) show(RegisterActivity.class, null);
		type(second, R.id.et_register_name, "player");
		type(second, R.id.et_register_password, "other12");
		type(second, R.id.et_register_repassword, "other12");
		second.findViewById(R.id.tv_login).performClick();
		toast("用户名已被注册");
		// Registering the same name again is refused, and the screen stays open.
		assertFalse(second.isFinishing());
		// with the server gone the screen says the network failed
		server.stop();
		second.findViewById(R.id.tv_login).performClick();
		toast("网络不好,请稍后再试。");
	}

	@Test
	public void loginStoresTheUserAndTheCentreShowsIt() throws Exception {
		IndividualCenterActivity centre = openCentre();
		loginAs("player", "secret1");
		// The preferences are cleared after loginAs, so the uid and cookiepre checked below must
		// come from this LoginActivity.
		app.getSharedPreferences("PrefName", 0).edit().clear().commit();
		LoginActivity login = (LoginActivity) show(LoginActivity.class, null);
		type(login, R.id.et_login_name, "player");
		type(login, R.id.et_login_password, "wrong12");
		login.findViewById(R.id.rl_login).performClick();
		toast("用户名或密码错误");
		type(login, R.id.et_login_password, "secret1");
		login.findViewById(R.id.rl_login).performClick();
		toast(login.getString(R.string.login_sucess));
		// A successful login closes the screen and stores the returned uid and cookie prefix.
		assertTrue(login.isFinishing());
		SharedPreferences prefs = app.getSharedPreferences("PrefName", 0);
		assertEquals("1", prefs.getString("uid", ""));
		assertEquals("bbs_", prefs.getString("cookiepre", ""));
		// The centre opened earlier is not resumed by the test, so onResume is called reflectively
		// to make it re-read the stored user.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(centre, "onResume");
		assertEquals("player", ((TextView) centre.findViewById(R.id.tv_nick)).getText().toString());
	}

	@Test
	public void ownPageChangesPasswordWithItsChecks() throws Exception {
		launchHome();
		loginAs("player", "secret1");
		// a user who never set a gender
		app.getSharedPreferences("PrefName", 0).edit().putString("sex", "").commit();
		SelfMessageActivity self = (SelfMessageActivity) show(SelfMessageActivity.class, null);
		assertEquals("player", ((TextView) self.findViewById(R.id.tv_header)).getText().toString());
		// Even with an empty gender, the gender row still opens its dialog.
		self.findViewById(R.id.rl_sex).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// Each row holds the original, new and repeated password, paired with the toast at the
		// same index in expected: a three-letter password, a new password equal to the old, a
		// wrong original, then success.
		String[][] tries = { { "secret1", "abc", "abc" }, { "secret1", "secret1", "secret1" },
				{ "wrong12", "newpass", "newpass" }, { "secret1", "newpass", "newpass" } };
		String[] expected = { self.getString(R.string.pwd_length_msg), self.getString(R.string.pwd_same_msg), "原密码错误",
				self.getString(R.string.change_password_sucess) };
		for (int i = 0; i < tries.length; i++) {
			self.findViewById(R.id.rl_change_password).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// The fields are reached as the first three children of the layout holding
			// original_pwd, so their order there must match each tries row.
			LinearLayout fields = (LinearLayout) dialog.findViewById(R.id.original_pwd).getParent();
			for (int f = 0; f < 3; f++) {
				((EditText) fields.getChildAt(f)).setText(tries[i][f]);
			}
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			toast(expected[i]);
		}
	}

	private static Bitmap solid(int colour) {
		// A 100 by 100 ARGB bitmap filled with one colour, used as the cropped avatar.
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	/** Opens the own page again and waits for it to show an avatar of this colour. */
	private static void reopenedShows(final int colour) throws Exception {
		// The wait covers the avatar loading after the page opens.
		final ImageView avatar = (ImageView) show(SelfMessageActivity.class, null).findViewById(R.id.self_image);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(avatar, colour);
			}
		});
	}

	/**
	 * Native graphics gives bitmaps real pixels, so the avatar colour checks test actual image
	 * content.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ownPageEditsProfileSendsAvatarAndLogsOut() throws Exception {
		launchHome();
		loginAs("player", "secret1");
		SelfMessageActivity self = (SelfMessageActivity) show(SelfMessageActivity.class, null);
		self.findViewById(R.id.rl_sex).performClick();
		// Item 1 of the gender list is stored as "0", as the preference check below shows.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		self.findViewById(R.id.rl_sign).performClick();
		AlertDialog sign = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(sign).getView()).setText("一起玩");
		sign.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs posted main-thread work so the dialog's text reaches the page before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		self.findViewById(R.id.rl_area).performClick();
		AlertDialog area = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(area).getView()).setText("北京");
		area.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		self.findViewById(R.id.tv_submit).performClick();
		toast(self.getString(R.string.userinfo_sucess));
		final SharedPreferences prefs = app.getSharedPreferences("PrefName", 0);
		// The preferences change only after the submit completes, so the test waits for the
		// address before checking all three fields.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "北京".equals(prefs.getString("address", ""));
			}
		});
		assertEquals("0", prefs.getString("sex", ""));
		assertEquals("一起玩", prefs.getString("sign", ""));
		assertEquals("北京", prefs.getString("address", ""));

		self.findViewById(R.id.rl_image).performClick();
		// Item 1 chooses the gallery, which must start a GET_CONTENT request.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent gallery = shadowOf(self).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Returning a picked content address makes the page start a crop request.
		shadowOf(self).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(self).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Intent cropped = new Intent().putExtra("data", solid(Color.RED));
		// The crop result's data extra carries the bitmap; uploading it toasts success and stores
		// the new avatar address.
		shadowOf(self).receiveResult(crop, Activity.RESULT_OK, cropped);
		toast(self.getString(R.string.post_portrait_sucess));
		assertTrue(prefs.getString("portrait", "").startsWith("http://u.gamesite.example/avatar/"));
		// opened again the page fetches the avatar, and once more it reads the copy on the device
		reopenedShows(Color.RED);
		SelfMessageActivity again = (SelfMessageActivity) show(SelfMessageActivity.class, null);
		// This check does not wait, so the third opening must show the red avatar straight away.
		assertTrue(shows((ImageView) again.findViewById(R.id.self_image), Color.RED));
		// a new avatar has a new address, so the page shows it and not the copy of the first
		shadowOf(self).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", solid(Color.GREEN)));
		toast(self.getString(R.string.post_portrait_sucess));
		reopenedShows(Color.GREEN);

		// An unknown uid makes the same upload fail with the user-not-found toast.
		prefs.edit().putString("uid", "99").commit();
		shadowOf(self).receiveResult(crop, Activity.RESULT_OK, cropped);
		toast("用户不存在");

		self.findViewById(R.id.rl_logoff).performClick();
		assertTrue(self.isFinishing());
		// The default x tells a removed key from an empty one, so log-off must store an empty
		// username rather than remove the key.
		assertEquals("", prefs.getString("username", "x"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraNeedsStorage() throws Exception {
		launchHome();
		SelfMessageActivity self = (SelfMessageActivity) show(SelfMessageActivity.class, null);
		// With storage removed, choosing the camera (item 0) starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		self.findViewById(R.id.rl_image).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertNull(shadowOf(self).getNextStartedActivity());
		// with storage, a camera that wrote no picture leaves nothing to send
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the storage directory so space queries on it return nonzero
		// figures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		self.findViewById(R.id.rl_image).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(self).receiveResult(shadowOf(self).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(self).getNextStartedActivity();
		// The broadcast count is taken just before the crop result, so equal counts afterwards
		// show that the result sent no broadcast.
		int sent = shadowOf(app).getBroadcastIntents().size();
		shadowOf(self).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", solid(Color.RED)));
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void settingsShowAboutUpdateFeedbackAndWeiboNotice() throws Exception {
		launchHome();
		SettingActivity settings = (SettingActivity) show(SettingActivity.class, null);
		settings.findViewById(R.id.rl_about).performClick();
		assertEquals(About.class.getName(), started(settings));
		settings.findViewById(R.id.rl_update).performClick();
		// The update answer arrives later, so this toast is waited for, while the Weibo notice
		// below appears during the click.
		toast(settings.getString(R.string.update_noupdate));
		settings.findViewById(R.id.rl_weibo).performClick();
		assertEquals(settings.getString(R.string.waiting_update), ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.rl_feedback).performClick();
		// Feedback opens a dialog rather than a new screen.
		Dialog feedback = ShadowDialog.getLatestDialog();
		assertNotNull(feedback);
		assertTrue(feedback.isShowing());
	}

	@Test
	public void pushMessageRaisesBadgesAndIsListed() throws Exception {
		HomeActivity home = launchHome();
		// Idles first so the home screen's startup work is done before the push arrives.
		shadowOf(Looper.getMainLooper()).idle();
		// setPackage restricts the broadcast to this app's own receivers.
		app.sendBroadcast(new Intent("com.selritra.daotachuanqi.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("content", "新版本上线"));
		// the push receiver runs, then the service it starts, then the broadcasts it sent
		shadowOf(Looper.getMainLooper()).runOneTask();
		createStartedService();
		shadowOf(Looper.getMainLooper()).idle();
		TextView badge = (TextView) home.findViewById(R.id.new_msg_point_layout);
		// One received push makes the home badge visible with count 1, and the centre shows the
		// same count.
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		IndividualCenterActivity centre = (IndividualCenterActivity) show(IndividualCenterActivity.class, null);
		assertEquals("1", ((TextView) centre.findViewById(R.id.message_count)).getText().toString());

		SystemMessageActivity messages = (SystemMessageActivity) show(SystemMessageActivity.class, null);
		AbsListView list = (AbsListView) messages.findViewById(R.id.message_listview);
		// The message list shows exactly the one received push, with its content as the title.
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新版本上线", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The time text is formatted as year, month, day, hour and minute from the receipt time.
		assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}"));
		// Opening the message list resets the stored message count to zero.
		assertEquals(0, PreferencesUtils.getMessageCount(app));
	}
}
