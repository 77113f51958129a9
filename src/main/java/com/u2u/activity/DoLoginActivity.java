/*
 * Links an existing phone account to a third-party sign-in. It takes openid and platForm from its
 * intent, checks the typed phone and password with LoginActivity's shared checks, and posts them
 * to the login endpoint. The reply goes through LoginActivity.saveLogin. When that succeeds,
 * loginFlag is set, and closing this screen later triggers the refresh broadcasts and the close
 * signal.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostJsonHttps;
import com.u2u.utils.NetUtil;

/**
 * 三方登录后绑定已有账号：输入手机号和密码，连同openid和平台一起登录
 */
public class DoLoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	private EditText phoneEdit, pwdEdit;
	private Button loginBtn;
	private String userPhoneStr, pwdStr;
	private String openid;
	private String platForm;
	/**
	 * Set only from the post callback after a successful save. finish() reads it to decide whether
	 * to broadcast.
	 */
	private boolean loginFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_login);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		backButton = (ImageButton) findViewById(R.id.actinbar_left_btn);
		TextView title = (TextView) findViewById(R.id.midtitle);
		title.setText(R.string.dologin_title);
		phoneEdit = (EditText) findViewById(R.id.dologin_phone_edt);
		pwdEdit = (EditText) findViewById(R.id.dologin_pwd_edt);
		loginBtn = (Button) findViewById(R.id.dologin_btn);
	}

	@Override
	protected void initView() {
		backButton.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		// OathLoginActivity传来的平台（"1"QQ，"0"微信）和openid
		Intent intent = getIntent();
		// Either extra may be null if the starting intent did not carry it.
		openid = intent.getStringExtra("openid");
		platForm = intent.getStringExtra("platForm");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		case R.id.dologin_btn:
			userPhoneStr = phoneEdit.getText().toString().trim();
			pwdStr = pwdEdit.getText().toString().trim();
			// Input is trimmed first, so a phone made only of spaces counts as empty.
			if (LoginActivity.checkInput(this, userPhoneStr, pwdStr)) {
				userLogin();
			}
			break;
		default:
			break;
		}
	}

	private void userLogin() {
		String data = "userphone=" + userPhoneStr + "&userpwd=" + pwdStr;
		// The openid and platform fields are added only when a platform came in. With platForm "1"
		// and openid "abc", the body gains "&openid=abc&platfrom=1".
		if (platForm != null && !"".equals(platForm)) {
			data = data + "&openid=" + openid + "&platfrom=" + platForm;
		}
		// Offline, nothing is sent and no message is shown here.
		if (NetUtil.isConnnected(this)) {
			MyAsyncTaskForPostJsonHttps postJsonHttps = new MyAsyncTaskForPostJsonHttps("https://shop.example/shop/mobile/authlogin.do", data, this);
			postJsonHttps.execute();
			postJsonHttps.setOnPostStringListener(new MyAsyncTaskForPostJsonHttps.OnPostJsonHttpsListener() {

				@Override
				public void getPostJsonData(String resultString) {
					// saveLogin shows the server message itself and returns false for any non-zero
					// code or malformed reply.
					if (LoginActivity.saveLogin(DoLoginActivity.this, resultString, userPhoneStr)) {
						loginFlag = true;
					}
				}
			});
		}
	}

	/**
	 * 登录成功后关闭时通知刷新，并关掉OathLoginActivity和LoginActivity
	 */
	@Override
	public void finish() {
		// On success, LoginActivity's receiver for closeOathLoginActivity also finishes the
		// password login screen.
		if (loginFlag) {
			LoginActivity.sendLoginBroadcast(this);
			Intent intent = new Intent();
			intent.setAction("closeOathLoginActivity");
			sendBroadcast(intent);
		}
		super.finish();
	}
}
