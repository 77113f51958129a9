/*
 * Changes the account's bound phone number in two steps that share one non-cancelable progress
 * dialog. The code button checks the typed number and asks the server for a verification code. A
 * success reply starts a countdown on that button and reveals the code field. The next button
 * checks phone, password and code, then posts them with the ticket read from the "user"
 * preferences. On success it opens the login screen prefilled with the new phone and password and
 * broadcasts an exit; both requests run as background tasks whose results are handled on the UI
 * thread.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.LoginJsonClass;
import com.u2u.utils.GetJsonStringUtils;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ParamsValidateUtil;
import com.u2u.utils.TimeCount;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneNextActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton closeBtn;
	private TextView title;
	private Button next;
	private EditText userNameEdt, userPwdEdt, inputCode;
	private String userNameStr;
	private SharedPreferences mySharedPreferences;
	/**
	 * userTicket stays null when the "user" preferences hold no ticket. userPwdStr is kept after
	 * the update request so that the success handler can pass it to the login screen.
	 */
	private String userTicket, userPwdStr, codeStr;
	private Button getCodeBtn;
	private CustomProgressDialog cpddialog = null;
	/**
	 * Created in initView and cancelled in onDestroy, so onDestroy relies on initView having run.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone_next);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		closeBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		title.setText("更换绑定手机号");
		userNameEdt = (EditText) findViewById(R.id.username_edt);
		userPwdEdt = (EditText) findViewById(R.id.pwd_edt);
		inputCode = (EditText) findViewById(R.id.verification_code);
		getCodeBtn = (Button) findViewById(R.id.getCode);
		next = (Button) findViewById(R.id.next_btn);
		// The preferences are opened here but read only in initView, so findViewById must run
		// before initView.
		mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	@Override
	protected void initView() {
		closeBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		next.setOnClickListener(this);
		// One dialog serves both tasks. Because it is non-cancelable, the back key cannot close
		// it; only onPostExecute dismisses it.
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		// 90000 ms total with 1000 ms ticks gives 90 ticks on the code button. The countdown only
		// starts after a code request succeeds.
		timeCount = new TimeCount(90000, 1000, getCodeBtn, this);
		if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
			userTicket = mySharedPreferences.getString(LoginJsonClass.TICKET, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		case R.id.getCode:
			// With no connection, no request is sent.
			userNameStr = userNameEdt.getText().toString();
			if (ParamsValidateUtil.isMobileNO(userNameStr)) {
				// 手机号码正确 判断网络连接状态
				String data1 = "userphone=" + userNameStr;
				if (NetUtil.isConnnected(this)) {
					new MyGetCode("https://shop.example/shop/mobile/getverificationcode.do", data1).execute();
				}
			} else {
				ToastUtils.show(this, "请输入正确的手机号码");
			}
			break;
		case R.id.next_btn:
			// The checks run in a fixed order and stop at the first failure, so only one hint
			// appears. For example, a valid phone with an empty password shows only the
			// empty-password hint, and the code is never checked.
			userNameStr = userNameEdt.getText().toString().trim();
			userPwdStr = userPwdEdt.getText().toString().trim();
			codeStr = inputCode.getText().toString().trim();
			if (userNameStr.equals("")) {
				ToastUtils.show(this, R.string.phone_null_hint);
			} else if (!ParamsValidateUtil.isMobileNO(userNameStr)) {// 验证是不是手机号码
				ToastUtils.show(this, R.string.phone_error_hint);
			} else if (userPwdStr.equals("")) {
				ToastUtils.show(this, R.string.pwd_null_hint);
			} else if (!ParamsValidateUtil.isPassWordNo(userPwdStr)) {
				ToastUtils.show(this, R.string.pwd_error_hint);
			} else if (!ParamsValidateUtil.isCodeNo(codeStr)) {
				ToastUtils.show(this, R.string.yzm_error_hint);
			} else {
				Log.v("userNameStr", userNameStr);
				// The body carries phone, password, ticket and code as form fields in one string
				// handed to the task.
				String data = "userphone=" + userNameStr + "&userpwd=" + userPwdStr + "&userticket=" + userTicket
						+ "&verificationcode=" + codeStr;
				// 判断网络连接状态
				if (NetUtil.isConnnected(this)) {
					// 连接网络
					new UpdatePhone("https://shop.example/shop/mobile/updateuserphone.do", data).execute();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests a verification code. An AsyncTask instance can execute only once, so every tap
	 * builds a new one with its URL and body fixed at construction.
	 */
	private class MyGetCode extends AsyncTask<Object, Object, String> {
		String url;
		String data;

		public MyGetCode(String url, String data) {
			super();
			this.url = url;
			this.data = data;
		}

		@Override
		protected String doInBackground(Object... params) {
			// URL and IO errors are only printed and leave null, which onPostExecute reports as a
			// network error.
			String str = null;
			try {
				str = GetJsonStringUtils.getJsonString(url, data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is showing before any
			// network work starts.
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			cpddialog.dismiss();
			// A reply with a missing or empty code shows nothing, and unparsable JSON is only
			// printed. In both cases the dialog has already been dismissed above.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = (String) jsonObject.get(LoginJsonClass.CODE);
					if (code != null && !"".equals(code)) {
						// "5" is the only success value here. On success the server message is
						// shown, the countdown starts, and the code field becomes editable and
						// visible.
						if (code.equals("5")) {
							ToastUtils.show(BindingPhoneNextActivity.this, (String) jsonObject.get(LoginJsonClass.MSG));
							timeCount.start();
							inputCode.setEnabled(true);
							inputCode.setVisibility(View.VISIBLE);
						} else {
							ToastUtils.show(BindingPhoneNextActivity.this, (String) jsonObject.get(LoginJsonClass.MSG));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(BindingPhoneNextActivity.this, getResources().getString(R.string.net_error_hint));
			}
		}
	}

	/**
	 * Submits the new phone. It has the same shape as MyGetCode but a different success branch.
	 */
	private class UpdatePhone extends AsyncTask<Object, Object, String> {
		String url;
		String data;

		public UpdatePhone(String url, String data) {
			super();
			this.url = url;
			this.data = data;
		}

		@Override
		protected String doInBackground(Object... params) {
			String str = null;
			try {
				str = GetJsonStringUtils.getJsonString(url, data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			cpddialog.dismiss();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = (String) jsonObject.get(LoginJsonClass.CODE);
					if (code != null && !"".equals(code)) {
						// On "6", the phone passed on is taken from the reply's data object rather
						// than the typed field. The password comes from userPwdStr, so the login
						// screen opens prefilled.
						if (code.equals("6")) {
							JSONObject object = (JSONObject) jsonObject.get("data");
							ToastUtils.show(BindingPhoneNextActivity.this, (String) jsonObject.get(LoginJsonClass.MSG));
							Intent intent = new Intent(BindingPhoneNextActivity.this, LoginActivity.class);
							intent.putExtra(LoginJsonClass.USERPHONE, object.get(LoginJsonClass.USERPHONE).toString());
							intent.putExtra("pwd", userPwdStr);
							startActivity(intent);
							// After finishing, myExit broadcasts "Exit" so that receivers
							// registered for that action can react.
							finish();
							myExit();
						} else {
							ToastUtils.show(BindingPhoneNextActivity.this, (String) jsonObject.get(LoginJsonClass.MSG));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(BindingPhoneNextActivity.this, getResources().getString(R.string.net_error_hint));
			}
		}
	}

	/**
	 * Sends an implicit broadcast with action "Exit" and then finishes through the superclass.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("Exit");
		this.sendBroadcast(intent);
		super.finish();
	}
}
