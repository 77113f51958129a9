/*
 * Runs the second step of a password change: setting a new password for the phone passed in the
 * starting Intent. The OK button checks that the password is not empty, meets the format rule, and
 * matches the confirmation. It then posts phone and password through ModifyPassWord while a
 * non-cancelable progress dialog is shown. modifypwd reads the reply. On code "3" it opens
 * LoginActivity with the phone and new password and closes this screen; otherwise it toasts the
 * server message.
 */
package com.u2u.activity;

import android.content.Intent;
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
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPasswordNextActivity extends BaseActivity implements View.OnClickListener {
	private EditText pwdOne;
	private EditText pwdTwo;
	private String pwdStr1;
	private String pwdStr2;
	private Button okBtn;
	private ImageButton backBtn;
	private TextView phone;
	private String phoneStr;
	private CustomProgressDialog cpddialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password2);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.midtitle)).setText("修改密码");
		backBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		pwdOne = (EditText) findViewById(R.id.password_edt_one);
		pwdTwo = (EditText) findViewById(R.id.password_edit_two);
		okBtn = (Button) findViewById(R.id.ok);
		phone = (TextView) findViewById(R.id.phonestr);
	}

	@Override
	protected void initView() {
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		Intent intent = getIntent();
		// The phone must come in the Intent under USER_PHONE; if it is missing or shorter than 11
		// characters, the masking below throws.
		phoneStr = intent.getStringExtra(LoginJsonClass.USER_PHONE);
		phone.setText(String.valueOf(phoneStr.substring(0, 3))
				+ phoneStr.substring(3, 7).replace(phoneStr.subSequence(3, 7), "****")
				+ phoneStr.substring(7, 11));
		cpddialog = CustomProgressDialog.createDialog(LoginPasswordNextActivity.this);
		cpddialog.setCancelable(false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actinbar_left_btn:
			finish();
			break;

		case R.id.ok:
			// Both fields are trimmed, so input made only of spaces counts as empty and outer
			// spaces never reach the server.
			pwdStr1 = pwdOne.getText().toString().trim();
			pwdStr2 = pwdTwo.getText().toString().trim();

			if (pwdStr1.equals("")) {
				ToastUtils.show(LoginPasswordNextActivity.this,
						R.string.pwd_null_hint);
				break;
			}
			// 判断密码是否复合规则
			if (!(ParamsValidateUtil.isPassWordNo(pwdStr1))) {
				ToastUtils.show(LoginPasswordNextActivity.this,
						R.string.pwd_error_hint);
				break;
			}
			// The checks run in order (empty, format, match) and each stops at its first failure
			// with a toast; only the first entry is tested for format, since a matching second
			// entry is then equal to it.
			if (!pwdStr1.equals(pwdStr2)) {
				ToastUtils.show(LoginPasswordNextActivity.this, "两次输入的密码不一致");
				break;
			}
			String data =  "userphone=" + phoneStr// 用户手机号
					+ "&" + "userpwd=" + pwdStr1;// 密码
			// 网络连接错误判断
			if (NetUtil.isConnnected(LoginPasswordNextActivity.this)) {
				// Offline, the click does nothing and shows no message.
				new ModifyPassWord("https://shop.example/app/mobile/updateuserinfopwd.do", data).execute();
			}
			break;

		}
	}

	/**
	 * Parses the server reply; a reply without a code key is ignored silently.
	 */
	private void modifypwd(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has(LoginJsonClass.CODE)) {
				String code = jsonObject.get(LoginJsonClass.CODE).toString();
				if (code != null && !"".equals(code)) {

					if (code.equals("3")) {
						// On success the phone for the login screen is taken from the reply's data
						// object, not from phoneStr.
						JSONObject dataobj = (JSONObject) jsonObject.get("data");
						ToastUtils.show(LoginPasswordNextActivity.this,(String)jsonObject.get(LoginJsonClass.MSG));
						Intent intent=new Intent(LoginPasswordNextActivity.this, LoginActivity.class);
						intent.putExtra(LoginJsonClass.USERPHONE, dataobj.get(LoginJsonClass.USERPHONE).toString());
						// The new password is handed to LoginActivity under the "pwd" key.
						intent.putExtra("pwd", pwdStr1);
						startActivity(intent);
						finish();

					} else {
						ToastUtils.show(LoginPasswordNextActivity.this,
								(String)jsonObject.get(LoginJsonClass.MSG));
					}
				}
			}
		} catch (JSONException e) {
			// Malformed JSON, or a missing data, phone or msg entry, ends here with a generic
			// failure toast.
			e.printStackTrace();
			ToastUtils.show(LoginPasswordNextActivity.this, "修改密码失败，请稍后重试");
		}
	}

	/**
	 * 修改密码异步处理
	 */
	private class ModifyPassWord extends AsyncTask<Object, Object, String> {

		String url, data;

		public ModifyPassWord(String url, String data) {
			super();
			this.url = url;
			this.data = data;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Stays null when the request throws, which onPostExecute reports as a failure.
			String result = null;
			try {
				result = GetJsonStringUtils.getJsonString(url, data);

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is non-cancelable and is dismissed only in onPostExecute, blocking input
			// until the request ends.
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			cpddialog.dismiss();
			if (result != null) {
				Log.v("result", result);
				 modifypwd(result);
			} else {
				ToastUtils.show(LoginPasswordNextActivity.this, "修改密码失败，请稍后重试");
			}
		}
	}

}
