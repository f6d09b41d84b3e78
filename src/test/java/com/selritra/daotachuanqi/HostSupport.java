package com.selritra.daotachuanqi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selritra.daotachuanqi.activity.HomeActivity;
import com.selritra.daotachuanqi.activity.WelcomeActivity;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.Key;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import standin.StandInServer;

/** Plays the host's part: the stand-in server, the service the app starts, the main looper. */
public abstract class HostSupport {

	protected StandInServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		// Each test starts without the database the previous test left.
		new File("/data/data/com.selritra.daotachuanqi/databases/data.db").delete();
		server = new StandInServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		// The list is static, so it is cleared here to keep the next test from destroying this
		// test's screens.
		shown.clear();
		server.stop();
	}

	/** Runs the launcher and the service it starts, and lets the welcome logo pass. */
	protected Activity launch() throws Exception {
		show(WelcomeActivity.class, null);
		createStartedService();
		// Idling for WELCOME_TIME runs the launcher's delayed jump to the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WELCOME_TIME));
		return next();
	}

	/**
	 * Static, so the service lives across tests; it is rebuilt whenever Robolectric hands out a
	 * new application.
	 */
	private static SelritraService running;
	private static int startId;

	/**
	 * Robolectric records startService only: this creates the started service (once per app) and
	 * hands it the start intent.
	 */
	public static void createStartedService() {
		// The intent the app last passed to startService, which Robolectric only records.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (running == null || running.getApplication() != RuntimeEnvironment.getApplication()) {
			// A snapshot is taken before onCreate so that only the receivers it registers are tied
			// to the service.
			Set<BroadcastReceiver> before = registered();
			running = Robolectric.buildService(SelritraService.class, intent).create().get();
			claimReceivers(running, before);
		}
		// Every start gets a new, rising id, as Android gives.
		running.onStartCommand(intent, 0, ++startId);
	}

	/** Builds and shows an activity, as Android does when it is started. */
	public static Activity show(Class<? extends Activity> cls, Intent intent) {
		Set<BroadcastReceiver> before = registered();
		// Receivers are claimed right after onCreate. Those registered later, in onStart or
		// onResume, keep the shared context.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
		claimReceivers(controller.get(), before);
		// Recorded so that waitFor can destroy the screen once it finishes.
		shown.add(controller);
		return controller.start().postCreate(null).resume().visible().get();
	}

	private static final List<ActivityController<? extends Activity>> shown = new ArrayList<ActivityController<? extends Activity>>();

	/** Android destroys an activity soon after it finishes; this does it for those that have. */
	private static void destroyFinished() {
		for (Iterator<ActivityController<? extends Activity>> it = shown.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> controller = it.next();
			if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				it.remove();
			}
		}
	}

	private static Set<BroadcastReceiver> registered() {
		// Receivers are compared by instance, not by equals.
		Set<BroadcastReceiver> set = Collections.newSetFromMap(new IdentityHashMap<BroadcastReceiver, Boolean>());
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			set.add(wrapper.broadcastReceiver);
		}
		return set;
	}

	/**
	 * Android hands a registered receiver the activity or service that registered it; Robolectric
	 * keeps one shared context there. This notes the component on the receivers it registered
	 * (ReceiverContextShadow hands that on).
	 */
	private static void claimReceivers(Context component, Set<BroadcastReceiver> before) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (!before.contains(wrapper.broadcastReceiver)) {
				wrapper.context = component;
			}
		}
	}

	/** A later start: straight to the home screen, filled from the server. */
	protected HomeActivity launchHome() throws Exception {
		// This flag sends the launcher straight to the home screen instead of the first-run path.
		app.getSharedPreferences("PrefName", 0).edit().putBoolean(Key.IS_FIRST_LOGIN, false).commit();
		final HomeActivity home = (HomeActivity) launch();
		// Home counts as filled once the banner has pictures from the server.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) home.findViewById(R.id.sl_dynamic_horizontal)).getChildCount() > 0;
			}
		});
		return home;
	}

	/** Registers and logs in through the service, as RegisterActivity and LoginActivity ask it to. */
	protected void loginAs(final String name, String password) throws Exception {
		Intent register = new Intent("mfdaotachuanqiUIAction").putExtra("ActionType", 4).putExtra("username", name)
				.putExtra("password", password).putExtra("cpassword", password).putExtra("email", name + "@mail.example");
		app.sendBroadcast(register);
		// Login waits until the server holds the user, since logging in before registration is
		// done would fail.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.hasUser(name);
			}
		});
		app.sendBroadcast(new Intent("mfdaotachuanqiUIAction").putExtra("ActionType", 5).putExtra("username", name).putExtra("password", password));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Logged in once the name is stored in preferences.
				return name.equals(app.getSharedPreferences("PrefName", 0).getString("username", ""));
			}
		});
	}

	/** Builds the activity the app started last. */
	protected Activity next() {
		// This takes the recorded intent, so each call needs a start of its own.
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			fail("no activity was started");
		}
		return show(cls(intent), intent);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> cls(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the condition holds (network replies come from other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fails after 10 s. The main looper is idled first because replies from other threads post
		// to it.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// Finished screens are destroyed before the check, as Android would do soon after they
			// finish.
			destroyFinished();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// The pause gives background threads time to post their replies.
			Thread.sleep(50);
		}
	}

	/** Whether the middle of the picture an image view shows has this colour (JPEG: nearly). */
	static boolean shows(ImageView view, int colour) {
		// False while the view holds no drawable, or one that is not a bitmap.
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Each channel may differ by up to 15, so lossy JPEG decoding still matches.
		return Math.abs(Color.red(shown) - Color.red(colour)) < 16 && Math.abs(Color.green(shown) - Color.green(colour)) < 16
				&& Math.abs(Color.blue(shown) - Color.blue(colour)) < 16;
	}
}
