/*
 * Walks the forgotten-password, change-password and change-phone screens with seeded users
 * 13900139001 to 13900139003, each test on its own user so that none depends on another's change.
 * Results are checked in the server's users rows through row(). Codes are read with sms() and
 * messages with message(), all from J17LoginRegisterTest. The ToastUtils toast is cleared before
 * each test, and wait(1000) separates tries that each expect a new message.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J17LoginRegisterTest.loginAs;
import static com.u2u.jobs.J17LoginRegisterTest.message;
import static com.u2u.jobs.J17LoginRegisterTest.row;
import static com.u2u.jobs.J17LoginRegisterTest.sms;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.AccountSafeActivity;
import com.u2u.activity.BindingPhoneActivity;
import com.u2u.activity.BindingPhoneNextActivity;
import com.u2u.activity.FindPasswordActivity;
import com.u2u.activity.LoginActivity;
import com.u2u.activity.LoginPasswordActivity;
import com.u2u.activity.LoginPasswordNextActivity;
import com.u2u.activity.ResetPassWordActivity;
import com.u2u.utils.ToastUtils;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;

/** J18: reset a forgotten password, change it when logged in, move the account to another phone. */
public class J18PasswordPhoneTest extends AppTest {
	@Before
	public void freshToast() throws Exception {
		Field f = ToastUtils.class.getDeclaredField("toast");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void forgottenPasswordIsResetWithACodeAndLogsIn() {
		String phone = "13900139001";
		LoginActivity l = start(LoginActivity.class);
		click(l, R.id.login_forget_pwd);
		FindPasswordActivity f = next(l, FindPasswordActivity.class);
		type(f, R.id.phone_num_edt, phone);
		click(f, R.id.addCode);
		// the code button counts 90 seconds down, then offers a new code
		assertEquals("89(S)", text(f, R.id.addCode));
		wait(30000);
		assertEquals("59(S)", text(f, R.id.addCode));
		wait(60000);
		assertEquals("获取验证码", text(f, R.id.addCode));
		type(f, R.id.yzm_edt, sms(phone));
		click(f, R.id.next);
		ResetPassWordActivity r = next(f, ResetPassWordActivity.class);
		// The reset screen shows the phone masked: 13900139001 becomes 139****9001.
		assertEquals("139****9001", text(r, R.id.phone));
		type(r, R.id.pwd_edt, "newpwd1");
		type(r, R.id.pwd_edit2, "newpwd1");
		click(r, R.id.ok);
		assertEquals("newpwd1", row("users", "userPhone", phone).get("userPwd"));
		LoginActivity back = next(r, LoginActivity.class);
		// The log-in screen comes back filled in, so a click alone logs in with the new password.
		click(back, R.id.login_btn);
		assertEquals(row("users", "userPhone", phone).get("ticket"), prefs("user").getString("ticket", ""));
	}

	@Test
	public void unregisteredPhoneWrongCodeAndBadPasswordsAreRefused() {
		// ToastUtils reuses its toast for 1 s, so the user waits a second between tries
		FindPasswordActivity f = start(FindPasswordActivity.class);
		type(f, R.id.phone_num_edt, "13911112222");
		click(f, R.id.addCode);
		// An unregistered phone gets a message instead of a code.
		assertEquals("该手机号未注册", message());
		String phone = "13900139001";
		// The seeded password is kept so the end of the test can show that no refused try changed
		// it.
		Object pwd = row("users", "userPhone", phone).get("userPwd");
		type(f, R.id.phone_num_edt, phone);
		wait(1000);
		click(f, R.id.addCode);
		String code = sms(phone);
		type(f, R.id.yzm_edt, code.equals("123456") ? "654321" : "123456");
		wait(1000);
		click(f, R.id.next);
		assertEquals("验证码错误", message());
		type(f, R.id.yzm_edt, code);
		wait(1000);
		click(f, R.id.next);
		// The right code opens the reset screen, where a mismatch and then a two-character
		// password are each refused.
		ResetPassWordActivity r = next(f, ResetPassWordActivity.class);
		type(r, R.id.pwd_edt, "newpwd9");
		type(r, R.id.pwd_edit2, "newpwd8");
		click(r, R.id.ok);
		assertEquals("密码和确认密码不一致", message());
		type(r, R.id.pwd_edt, "pw");
		click(r, R.id.ok);
		assertEquals("密码格式不正确，请重新输入", message());
		assertEquals(pwd, row("users", "userPhone", phone).get("userPwd"));
	}

	@Test
	public void loggedInUserChangesThePassword() {
		String phone = "13900139002";
		loginAs(phone, "abc123");
		// The account security screen is opened through its intent action.
		AccountSafeActivity s = start(AccountSafeActivity.class, new Intent("android.intent.action.activity_account_security"));
		click(s, R.id.activity_account_security_logingpwd);
		LoginPasswordActivity p = next(s, LoginPasswordActivity.class);
		// The phone is shown masked, so 13900139002 reads 139****9002.
		assertEquals("139****9002", text(p, R.id.userphone));
		click(p, R.id.huo_qu_yan_zen_ma2_btn);
		type(p, R.id.shuruyanzenma, sms(phone));
		click(p, R.id.login_password_next);
		LoginPasswordNextActivity n = next(p, LoginPasswordNextActivity.class);
		type(n, R.id.password_edt_one, "newpwd2");
		type(n, R.id.password_edit_two, "newpwd2");
		click(n, R.id.ok);
		assertEquals("newpwd2", row("users", "userPhone", phone).get("userPwd"));
		LoginActivity l = next(n, LoginActivity.class);
		// The log-in screen comes back with the new password already filled in.
		assertEquals("newpwd2", text(l, R.id.login_pwd_edt));
	}

	@Test
	public void accountMovesToANewPhoneThatIsNotRegistered() {
		String phone = "13900139003", newPhone = "13600136000";
		loginAs(phone, "abc123");
		AccountSafeActivity s = start(AccountSafeActivity.class, new Intent("android.intent.action.activity_account_security"));
		click(s, R.id.payment_cipher_btn);
		BindingPhoneActivity b = next(s, BindingPhoneActivity.class);
		// The binding screen starts with the logged-in phone, and a wrong password is refused
		// before any code is sent.
		assertEquals(phone, text(b, R.id.username_edt));
		type(b, R.id.pwd_edt, "abc999");
		click(b, R.id.getCode);
		assertEquals("用户名或密码错误", message());
		type(b, R.id.pwd_edt, "abc123");
		wait(1000);
		click(b, R.id.getCode);
		type(b, R.id.verification_code, sms(phone));
		click(b, R.id.next);
		BindingPhoneNextActivity n = next(b, BindingPhoneNextActivity.class);
		// PHONE, the main seeded user, is already registered, so it is refused as the new phone.
		type(n, R.id.username_edt, PHONE);
		wait(1000);
		click(n, R.id.getCode);
		assertEquals("该手机号已注册", message());
		type(n, R.id.username_edt, newPhone);
		wait(1000);
		click(n, R.id.getCode);
		type(n, R.id.pwd_edt, "abc123");
		type(n, R.id.verification_code, sms(newPhone));
		click(n, R.id.next_btn);
		// U0004 is the user row of 13900139003, and it now carries the new phone.
		assertEquals(newPhone, row("users", "userCode", "U0004").get("userPhone"));
		LoginActivity l = next(n, LoginActivity.class);
		assertEquals(newPhone, text(l, R.id.login_phone_edt));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
