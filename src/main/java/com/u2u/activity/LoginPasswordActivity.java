/*
 * Runs the first step of a password change: proving ownership of the phone with an SMS
 * verification code. The masked phone number comes from the "user" preferences. The get-code
 * button posts the phone to the server and, on code "5", starts a 90-second countdown on that
 * button. The next button posts the phone with the typed code. On code "5" it opens
 * LoginPasswordNextActivity with the phone and closes this screen; other codes toast the server
 * message.
 */
package com.u2u.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostJsonHttps;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.TimeCount;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

@SuppressLint("HandlerLeak")
public class LoginPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText activity_login_password_change_shuruyanzenma;
	private ImageButton activity_login_password_close;
	private Button huo_qu_yan_zen_ma2_btn;
	/**
	 * Read from preferences in initView; null when no phone is stored, which then goes into both
	 * request bodies as the text "null".
	 */
	private String userPhoneStr = null;
	/**
	 * First loaded from preferences, but checkPhoneAndCode overwrites it with the typed code
	 * before it is ever sent.
	 */
	private String codeStr;
	private Button login_password_next;
	private TimeCount timeCount;
	private Resources resources;
	private TextView userPhone;
	private CustomProgressDialog cpddialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;

		case R.id.login_password_next:
			checkPhoneAndCode();
			break;
		}

	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.midtitle)).setText("修改密码");
		activity_login_password_change_shuruyanzenma = (EditText) findViewById(R.id.shuruyanzenma);
		activity_login_password_close = (ImageButton) findViewById(R.id.actinbar_left_btn);
		huo_qu_yan_zen_ma2_btn = (Button) findViewById(R.id.huo_qu_yan_zen_ma2_btn);
		resources = (Resources) this.getBaseContext().getResources();
		// Countdown of 90000 ms in 1000 ms steps tied to the get-code button; it is started only
		// after the server answers code "5".
		this.timeCount = new TimeCount(90000L, 1000L, huo_qu_yan_zen_ma2_btn,
				this);
		login_password_next = (Button) findViewById(R.id.login_password_next);
		userPhone = (TextView) findViewById(R.id.userphone);
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so it stops ticking against this activity's button once the screen
		// is destroyed.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	
	}

	@Override
	protected void initView() {
		activity_login_password_close.setOnClickListener(this);
		huo_qu_yan_zen_ma2_btn.setOnClickListener(new HuoQuClick());
		login_password_next.setOnClickListener(this);
		SharedPreferences mySharedPreferences = getSharedPreferences("user",
				MODE_PRIVATE);
		// Shows the raw USERPHONE value first; if a USER_PHONE value exists it is replaced below
		// by a masked form.
		userPhone.setText(mySharedPreferences.getString(LoginJsonClass.USERPHONE,
				null));
		codeStr = mySharedPreferences
				.getString(LoginJsonClass.USERCODE, null);
		userPhoneStr = mySharedPreferences.getString(LoginJsonClass.USER_PHONE,
				null);

		if (userPhoneStr != null) {
			// Keeps the first three and last four digits, e.g. "13812345678" becomes
			// "138****5678"; a stored value shorter than 11 characters makes substring throw.
			userPhone.setText(String.valueOf(userPhoneStr.substring(0, 3))
					+ userPhoneStr.substring(3, 7)
							.replace(userPhoneStr.subSequence(3, 7), "****")
					+ userPhoneStr.substring(7, 11));

		}

		cpddialog = CustomProgressDialog.createDialog(LoginPasswordActivity.this);
		cpddialog.setCancelable(false);
	}

	class HuoQuClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			getCode();
		}

	}

	private void getCode() {
		// Sent as a form-encoded string, not as JSON.
		String data = "userphone=" + userPhoneStr;

		final MyAsyncTaskForPostJsonHttps asyncTaskForPostString = new MyAsyncTaskForPostJsonHttps(
				"https://shop.example/app/mobile/getverificationcodeno.do",
				data, this);
		asyncTaskForPostString.execute();
		asyncTaskForPostString
				.setOnPostStringListener(new MyAsyncTaskForPostJsonHttps.OnPostJsonHttpsListener() {
					@Override
					public void getPostJsonData(String result) {
						MobileItf mobileItf = GsonTools.getObject(result
								.toString(), MobileItf.class);

						String code = mobileItf.getCode();
						String msg = mobileItf.getMsg();
						if (code != null && !"".equals(code)) {
							// Code "5" starts the countdown; for any non-empty code the server
							// message is toasted, success or not.
							if (code.equals("5")) {
								timeCount.start();
							}
							ToastUtils.show(LoginPasswordActivity.this, msg);
						}
					}
				});
	}

	private void checkPhoneAndCode() {
		codeStr = (activity_login_password_change_shuruyanzenma.getText())
				.toString().trim();

		// An empty (or all-space) entry shows a prompt and sends nothing; offline, nothing is sent
		// and no message appears.
		if (!codeStr.equals("")) {
			String data = "userphone=" + userPhoneStr + "&"
					+ "verificationcode=" + codeStr;
			// 联网验证验证码是否真实
			if (NetUtil.isConnnected(LoginPasswordActivity.this)) {

				final MyAsyncTaskForPostJsonHttps asyncTaskForPostJsonHttps = new MyAsyncTaskForPostJsonHttps(
						"https://shop.example/app/mobile/validateverificationcode.do",
						data, this);
				asyncTaskForPostJsonHttps.execute();
				asyncTaskForPostJsonHttps
						.setOnPostStringListener(new MyAsyncTaskForPostJsonHttps.OnPostJsonHttpsListener() {

							@Override
							public void getPostJsonData(String result) {
								MobileItf mobileItf = GsonTools.getObject(
										result.toString(), MobileItf.class);

								String code = mobileItf.getCode();
								String msg = mobileItf.getMsg();
								if (code != null && !"".equals(code)) {
									// Code "5" means the code was accepted; this screen finishes,
									// so pressing back from the next step skips it.
									if (code.equals("5")) {
										Intent intent = new Intent(LoginPasswordActivity.this,LoginPasswordNextActivity.class);
										intent.putExtra(LoginJsonClass.USERPHONE, userPhoneStr);
										startActivity(intent);
										finish();
									} else {
										ToastUtils.show(LoginPasswordActivity.this, msg);
									}
								}
							}
						});
			}
		} else {
			ToastUtils.show(LoginPasswordActivity.this, "请输入验证码");
		}
	}

}
