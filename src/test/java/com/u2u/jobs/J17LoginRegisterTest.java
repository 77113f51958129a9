/*
 * Checks log-in, registration with an SMS code, the agreement page and QQ log-in against the
 * server's users, coupons and sms tables. Results are read both from those tables and from the
 * "user" preferences. Before each test the ToastUtils toast field is cleared, so message() sees a
 * toast from this test. The static helpers message, loginAs, sms, codeSentMinutesAgo and row are
 * also used by the address and password tests.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.CouponsActivity;
import com.u2u.activity.DoLoginActivity;
import com.u2u.activity.LoginActivity;
import com.u2u.activity.OathLoginActivity;
import com.u2u.activity.RegisterActivity;
import com.u2u.activity.RegisterAgreeTextActivity;
import com.u2u.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J17: log in, register with an SMS code, the agreement, third-party log in. */
public class J17LoginRegisterTest extends AppTest {
	@Test
	public void seededUserLogsInAndTheTicketIsStored() {
		login();
		assertEquals("U0001", prefs("user").getString("userCode", ""));
		assertEquals(PHONE, prefs("user").getString("userPhone", ""));
		assertEquals(row("users", "userPhone", PHONE).get("ticket"), prefs("user").getString("ticket", ""));
	}

	@Test
	public void wrongPasswordOrEmptyFieldShowsItsMessageAndStoresNothing() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.login_phone_edt, PHONE);
		// A seeded phone with a wrong password, then an empty phone, then an empty password, each
		// gets its own message.
		type(a, R.id.login_pwd_edt, "abc999");
		click(a, R.id.login_btn);
		assertEquals("密码错误", message());
		type(a, R.id.login_phone_edt, "");
		click(a, R.id.login_btn);
		assertEquals("请输入手机号码", message());
		type(a, R.id.login_phone_edt, PHONE);
		type(a, R.id.login_pwd_edt, "");
		click(a, R.id.login_btn);
		assertEquals("请输入密码", message());
		assertFalse(prefs("user").contains("ticket"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void newPhoneRegistersGetsItsCouponAndLogsIn() {
		// Clearing the version preferences lets the test check that registering writes status 1
		// there.
		prefs("version").edit().clear().commit();
		RegisterActivity a = openRegister();
		String phone = "13700137000";
		type(a, R.id.reg_phone, phone);
		click(a, R.id.addCode);
		// The code button counts down from 90 seconds once a code is sent, and reads 89 on its
		// first tick.
		assertEquals("89（S）", text(a, R.id.addCode));
		// sms() reads the code the server recorded for this phone, as the user would read it from
		// the message.
		type(a, R.id.verification_code, sms(phone));
		type(a, R.id.reg_pwd, "pass123");
		click(a, R.id.register);
		Map<String, Object> u = row("users", "userPhone", phone);
		assertEquals("pass123", u.get("userPwd"));
		// The new user gets a coupon row worth 10 under its own userCode.
		assertEquals("10", row("coupons", "userCode", (String) u.get("userCode")).get("couponAmount"));
		// the coupon popup: its picture logs the new user in
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(R.id.head_image));
		assertEquals(u.get("ticket"), prefs("user").getString("ticket", ""));
		assertEquals(u.get("userCode"), prefs("user").getString("userCode", ""));
		assertEquals("0", prefs("user").getString("purchaseRecords", ""));
		assertEquals("0,1.0.0", u.get("versionMessage"));
		assertEquals("1", prefs("version").getString("status", ""));
		// next() asserts that the coupon list is opened after this log-in.
		next(a, CouponsActivity.class);
	}

	@Test
	public void registeredPhoneWrongCodeExpiredCodeAndBadPasswordAreRefused() throws Exception {
		// ToastUtils reuses its toast for 1 s, so the user waits a second between tries
		RegisterActivity a = openRegister();
		type(a, R.id.reg_phone, PHONE);
		click(a, R.id.addCode);
		assertEquals("该手机号已注册", message());
		String phone = "13700137001";
		type(a, R.id.reg_phone, phone);
		wait(1000);
		click(a, R.id.addCode);
		String code = sms(phone);
		type(a, R.id.reg_pwd, "pass123");
		// The wrong code is always different from the real one: 654321 if the sent code is 123456,
		// otherwise 123456.
		type(a, R.id.verification_code, code.equals("123456") ? "654321" : "123456");
		wait(1000);
		click(a, R.id.register);
		assertEquals("验证码错误", message());
		type(a, R.id.verification_code, code);
		// Moving the server clock six minutes past the send makes the right code be refused as
		// expired.
		codeSentMinutesAgo(phone, 6);
		wait(1000);
		click(a, R.id.register);
		assertEquals("验证码已过期，请重新获取", message());
		// A two-character password is refused. After all four refusals no user row exists for the
		// phone.
		type(a, R.id.reg_pwd, "pa");
		click(a, R.id.register);
		assertEquals("密码格式不正确，请重新输入", message());
		assertNull(row("users", "userPhone", phone));
	}

	@Test
	public void agreementIsShown() {
		RegisterActivity a = openRegister();
		click(a, R.id.register_agree_detail);
		RegisterAgreeTextActivity t = next(a, RegisterAgreeTextActivity.class);
		assertTrue(texts(t).contains("欢迎注册U2U商城"));
	}

	@Test
	public void qqAccountIsBoundToTheSeededUserAndLogsIn() {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.login_qq);
		// With no QQ account set, authorization reports that it was cancelled.
		assertEquals("已取消授权", message());
		// Sets the QQ identity the next authorization hands back; finally clears it so no later
		// test sees an account.
		UMSocialService.setPlatformAccount(SHARE_MEDIA.QQ, "qq-777", "小Q", "http://shop.example/img/qq.png");
		try {
			click(a, R.id.login_qq);
		} finally {
			UMSocialService.setPlatformAccount(SHARE_MEDIA.QQ, null, null, null);
		}
		OathLoginActivity o = next(a, OathLoginActivity.class);
		assertTrue(texts(o).contains("小Q"));
		// Binding goes through DoLoginActivity with the seeded phone and password. Afterwards the
		// user row holds the QQ openid, platfrom 1, and the ticket that was stored.
		click(o, R.id.tvBinding);
		DoLoginActivity d = next(o, DoLoginActivity.class);
		type(d, R.id.dologin_phone_edt, PHONE);
		type(d, R.id.dologin_pwd_edt, PWD);
		click(d, R.id.dologin_btn);
		Map<String, Object> u = row("users", "userPhone", PHONE);
		assertEquals("qq-777", u.get("openid"));
		assertEquals("1", u.get("platfrom"));
		assertEquals(u.get("ticket"), prefs("user").getString("ticket", ""));
	}

	@Before
	public void freshToast() throws Exception {
		Field f = ToastUtils.class.getDeclaredField("toast");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The latest toast's text as ToastUtils shows it, in its own view. */
	static String message() {
		Toast t = ShadowToast.getLatestToast();
		// ToastUtils shows its text in its own view, so the text is read from that view's hint
		// TextView; null when no toast has been shown.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.hint)).getText().toString();
	}

	/** RegisterActivity as the log-in screen opens it. */
	private static RegisterActivity openRegister() {
		LoginActivity l = start(LoginActivity.class);
		click(l, R.id.login_register);
		return next(l, RegisterActivity.class);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs a seeded user other than the main one in through the log-in screen. */
	static void loginAs(String phone, String pwd) {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.login_phone_edt, phone);
		type(a, R.id.login_pwd_edt, pwd);
		click(a, R.id.login_btn);
		// A stored ticket proves the log-in worked. The one-second wait lets the next ToastUtils
		// message get a new toast.
		assertTrue(prefs("user").contains("ticket"));
		wait(1000);
	}

	/** The code the stub server last "sent" to a phone. */
	static String sms(String phone) {
		List<Map<String, Object>> rows = server("sms");
		// Walks from the end so that the latest code sent to the phone wins when several were
		// sent; the test fails if none was sent.
		for (int i = rows.size() - 1; i >= 0; i--)
			if (phone.equals(rows.get(i).get("phone"))) return (String) rows.get(i).get("code");
		throw new AssertionError("no code sent to " + phone);
	}

	/** Moves the stub server's clock to this many minutes after the phone's latest code was sent. */
	static void codeSentMinutesAgo(String phone, int minutes) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long sent = 0;
		// Keeps the last matching row's time. Example: a code sent at 12:00:00 and minutes 6 set
		// u2u.stub.now to 12:06:00 the same day.
		for (Map<String, Object> r : server("sms"))
			if (phone.equals(r.get("phone"))) sent = f.parse((String) r.get("time")).getTime();
		// The L suffix keeps minutes times 60000 in long arithmetic before it is added to the
		// millisecond time.
		System.setProperty("u2u.stub.now", f.format(new Date(sent + minutes * 60000L)));
	}

	static Map<String, Object> row(String table, String key, String value) {
		// Returns the first row whose key column equals value, or null; value must not be null.
		for (Map<String, Object> r : server(table))
			if (value.equals(r.get(key))) return r;
		return null;
	}
}
