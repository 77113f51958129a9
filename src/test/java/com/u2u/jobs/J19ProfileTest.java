package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.PersonalInformationActivity;
import com.u2u.activity.UpdateNameActivity;
import com.u2u.activity.UpdateQqActivity;
import com.u2u.activity.UpdateSexActivity;
import com.u2u.crop.Crop;
import com.u2u.crop.CropImageActivity;
import com.u2u.fragment.FragmentContainer;
import com.u2u.widgets.ScrollerNumberPicker;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J19: the me tab shows the user; the profile screen edits name, sex, QQ, birthday and the avatar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J19ProfileTest extends AppTest {
	private final Map<String, Object> seeded = new java.util.HashMap<>(user());

	@After
	public void restoreUser() {
		user().putAll(seeded);
	}

	/** The main screen on the me tab (tab 4), logged in, zone 441300000 chosen. */
	static FragmentContainer meTab() {
		login();
		prefs("user").edit().putString("code", "441300000").commit();
		FragmentContainer main = start(FragmentContainer.class);
		click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(4));
		return main;
	}

	/** Settles until the condition holds (Volley and plain threads are not waited for by settle()). */
	static void until(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++)
			wait(100);
		assertTrue("timed out", done.getAsBoolean());
	}

	/** What the stub server answers to a GET (or a form POST when form is given), as a page's script would ask it. */
	static String fetch(String url, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Calls a method of the JavaScript interface "demo" of a WebView, as the page's script would. */
	static void js(android.webkit.WebView web, String method, String... args) throws Exception {
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		java.lang.reflect.Method m = demo.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(demo, (Object[]) args);
		settle();
	}

	/**
	 * Starts the activity that a has just started, from a copy of its intent: FragmentPersonal starts several screens
	 * with one Intent object, which AppTest.next() would change.
	 */
	static <T extends Activity> T enter(Activity a, Class<T> expected) {
		Intent i = new Intent(shadowOf(a).getNextStartedActivity());
		i.setComponent(app().getPackageManager().resolveActivity(i, 0).getComponentInfo().getComponentName());
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return start(expected, i);
	}

	/** The user comes back to a from the screen it opened (a is paused and resumed). */
	static void back(Activity a) {
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		settle();
	}

	static Map<String, Object> user() {
		for (Map<String, Object> u : server("users"))
			if ("U0001".equals(u.get("userCode"))) return u;
		throw new AssertionError("no U0001");
	}

	@Test
	public void editsTheProfile() throws Exception {
		FragmentContainer main = meTab();
		assertEquals("小优", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		click(main, R.id.personal_information);
		PersonalInformationActivity info = next(main, PersonalInformationActivity.class);
		assertTrue(texts(info).contains("保密\n"));
		assertEquals("1990", ((TextView) info.findViewById(R.id.yearEdit)).getText().toString());

		click(info, R.id.user_name);
		UpdateNameActivity name = next(info, UpdateNameActivity.class);
		type(name, R.id.name_edt, "优优");
		click(name, R.id.sava_name);
		assertTrue(name.isFinishing());
		back(info);
		click(info, R.id.sex_select);
		UpdateSexActivity sex = next(info, UpdateSexActivity.class);
		sex.findViewById(R.id.women_select).performClick();
		click(sex, R.id.sava_sex);
		back(info);
		click(info, R.id.user_qq);
		UpdateQqActivity qq = next(info, UpdateQqActivity.class);
		type(qq, R.id.qq_edt, "123456");
		click(qq, R.id.sava_qq);
		back(info);
		assertEquals("优优", user().get("userName"));
		assertEquals("2", user().get("userSex"));
		assertEquals("123456", user().get("userQq"));
		assertFalse(overPlainHttp("saveorupdateuserinfo.do"));

		// birthday: drag the year wheel one row up (1990 -> 1989), then OK
		click(info, R.id.selectbirthday);
		Dialog dlg = ShadowDialog.getLatestDialog();
		ScrollerNumberPicker year = (ScrollerNumberPicker) dlg.findViewById(R.id.year);
		float row = year.getHeight() > 0 ? year.getHeight() / 5f : 40 * info.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		year.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		year.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 300 - row, 0));
		year.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 300 - row, 0));
		click(dlg.findViewById(R.id.ok));
		assertEquals("1989-01-01", user().get("uBirthday"));
		assertEquals("1989", ((TextView) info.findViewById(R.id.yearEdit)).getText().toString());

		// the me tab heard "update" and shows the new name
		assertEquals("优优", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
		FragmentContainer main = meTab();
		click(main, R.id.personal_information);
		PersonalInformationActivity info = next(main, PersonalInformationActivity.class);
		click(info, R.id.add_img);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_album));
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the gallery hands back a 300x200 picture
		File picture = new File(info.getCacheDir(), "gallery.png");
		Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		CropImageActivity crop = next(info, CropImageActivity.class);
		Intent asked = crop.getIntent();
		click(crop, R.id.crop_done);
		Bitmap square = BitmapFactory.decodeFile(Crop.getOutput(shadowOf(crop).getResultIntent()).getPath());
		assertEquals(150, square.getWidth());
		assertEquals(150, square.getHeight());
		File uploaded = new File("../mnt/sdcard/Download/userheard.jpg");
		try {
			shadowOf(info).receiveResult(asked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
			settle();
			assertEquals("头像上传成功", toast());
			assertTrue(((ImageView) info.findViewById(R.id.xiangpian)).getDrawable() instanceof BitmapDrawable);
			assertEquals("0", user().get("userAvatarStatus"));
			Map<String, Object> avatar = server("avatars").get(server("avatars").size() - 1);
			assertEquals(user().get("userAvatar"), avatar.get("path"));
			byte[] jpeg = (byte[]) avatar.get("bytes");
			// a picture (Robolectric's MediaStore.getBitmap hands the app a stand-in bitmap of its own size)
			assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth() > 0);
			assertEquals((byte) 0xFF, jpeg[0]);
			assertFalse(overPlainHttp("uploaduserhead.do"));
		} finally {
			// the app writes to "../mnt/sdcard/Download" (relative to the working directory)
			uploaded.delete();
			for (File d = uploaded.getParentFile(); d != null && d.getPath().startsWith("..") && d.delete(); d = d.getParentFile())
				;
		}
	}

	@Test
	public void cropErrorIsShownAndTakenNamesAreRefused() {
		FragmentContainer main = meTab();
		click(main, R.id.personal_information);
		PersonalInformationActivity info = next(main, PersonalInformationActivity.class);
		// the crop screen fails on a picture it cannot read: its error reaches the user
		click(info, R.id.add_img);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_album));
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(info.getCacheDir(), "none.png"))));
		CropImageActivity crop = next(info, CropImageActivity.class);
		shadowOf(info).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertTrue(toast(), toast().contains("none.png"));

		// another user's nickname is refused by the server
		click(info, R.id.user_name);
		UpdateNameActivity name = next(info, UpdateNameActivity.class);
		type(name, R.id.name_edt, "阿明");
		click(name, R.id.sava_name);
		assertEquals("该昵称已被使用", toast());
		assertEquals("小优", user().get("userName"));
	}

	@Test
	public void aUserWhoNeverSetASexOpensTheProfileAndTheSexPicker() {
		user().remove("userSex");
		try {
			FragmentContainer main = meTab();
			click(main, R.id.personal_information);
			PersonalInformationActivity info = next(main, PersonalInformationActivity.class);
			assertEquals("保密", ((TextView) info.findViewById(R.id.sex_select)).getText().toString());
			click(info, R.id.sex_select);
			UpdateSexActivity sex = next(info, UpdateSexActivity.class);
			assertTrue(((RadioButton) sex.findViewById(R.id.other_select)).isChecked());
		} finally {
			user().put("userSex", seeded.get("userSex"));
		}
	}
}
