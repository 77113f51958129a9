package com.u2u;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Base of the job tests: starts screens as the app does, lets the network settle, reads screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	/** The seeded user (stubs/server/seed/users.json). */
	protected static final String PHONE = "13800138000", PWD = "abc123";

	@Before
	public void freshSingletons() throws Exception {
		// the app keeps these per process; each test has a new application and data directory
		for (Class<?> c : new Class<?>[] {com.u2u.database.ShoppingTrolleyDBHelper.class, com.u2u.database.PalmTrolleyDBHelper.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		com.u2u.entity.Data.arrayList_cart.clear();
		// tab activities (LocalActivityManager) ask the package manager for the SDK sandbox, which Robolectric's lacks
		Field flags = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
		flags.setAccessible(true);
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl fake = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				(com.android.sdksandbox.flags.FeatureFlags) flags.get(null));
		fake.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		flags.set(null, fake);
		System.clearProperty("u2u.stub.now");
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Starts an activity with this intent (created, started, resumed) and lets its calls settle. */
	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(app(), c));
	}

	/** Starts the activity that a has just started, the way the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity a, Class<T> expected) {
		Intent started = shadowOf(a).getNextStartedActivity();
		if (started == null) throw new AssertionError("nothing was started from " + a.getClass().getSimpleName());
		Intent i = new Intent(started); // the app may reuse its Intent object
		if (i.getComponent() == null) i.setComponent(app().getPackageManager().resolveActivity(i, 0).getComponentInfo().getComponentName());
		if (!i.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("started " + i.getComponent().getClassName());
		return start(expected, i);
	}

	/** Runs the main looper while background threads (network, images) work, until it stays idle. */
	protected static void settle() {
		Looper main = Looper.getMainLooper();
		for (int quiet = 0, n = 0; quiet < 8 && n < 400; n++) {
			shadowOf(main).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			boolean busy = !shadowOf(main).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || volleyBusy();
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** A Volley network thread is at work (idle ones wait on their queue). */
	private static boolean volleyBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof com.android.volley.NetworkDispatcher && t.getState() == Thread.State.RUNNABLE) return true;
		return false;
	}

	/** Lets time pass on the main looper (timers, delayed posts), then settles. */
	protected static void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	protected static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected static void click(View v) {
		if (!v.performClick()) throw new AssertionError("no click listener on " + v);
		settle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Every text shown under v, a line each. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	protected static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** A table of the stub server's data as it is now (see stubs/server/com/u2u/stub/Shop.java). */
	@SuppressWarnings("unchecked")
	protected static List<Map<String, Object>> server(String table) {
		return ((Map<String, List<Map<String, Object>>>) System.getProperties().get("u2u.stub.shop")).get(table);
	}

	/** Whether the app has asked the stub server for this endpoint (say "saveaftersale.do") over plain http. */
	protected static boolean overPlainHttp(String endpoint) {
		List<Map<String, Object>> plain = server("plainHttp");
		return plain != null && plain.stream().anyMatch(row -> endpoint.equals(row.get("endpoint")));
	}

	/** The latest toast's text (also of the app's own toast view, ToastUtils), or null. */
	protected static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		View v = t == null ? null : t.getView();
		View hint = v == null ? null : v.findViewById(R.id.hint);
		return hint != null ? ((TextView) hint).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Logs the seeded user in through the app's login screen. */
	protected static void login() {
		com.u2u.activity.LoginActivity a = start(com.u2u.activity.LoginActivity.class);
		type(a, R.id.login_phone_edt, PHONE);
		type(a, R.id.login_pwd_edt, PWD);
		click(a, R.id.login_btn);
		if (prefs("user").getString("ticket", "").isEmpty()) throw new AssertionError("login failed: " + toast());
	}
}
