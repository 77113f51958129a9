/*
 * Lets a user who forgot their password set a new one for the phone number passed in the intent.
 * The number is shown masked, the two entries are checked locally, and ModifyPassWord posts phone
 * and password to the server off the main thread. modifypwd then reads the reply. On code "3" it
 * opens LoginActivity with the returned phone and the new password, broadcasts "ExitApp" and
 * closes this screen. It shows the server message for any non-empty code.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GetJsonStringUtils;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ParamsValidateUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码重置密码当前窗口
 * */
public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	private TextView phone;
	private String userPhoneStr;
	// 设置新密码
	private String pwdStr1, pwdStr2;
	private Button okBtn;
	private EditText pwdEdit1, pwdEdit2;
	private CustomProgressDialog cpddialog = null;

	@Override
	protected void findViewById() {
	
		TextView midtitle = (TextView) findViewById(R.id.midtitle);
		midtitle.setText("重置密码");
		backButton = (ImageButton) findViewById(R.id.actinbar_left_btn);
		phone = (TextView) findViewById(R.id.phone);
		pwdEdit1 = (EditText) findViewById(R.id.pwd_edt);
		pwdEdit2 = (EditText) findViewById(R.id.pwd_edit2);
		okBtn = (Button) findViewById(R.id.ok);
	}

	@Override
	protected void initView() {
		backButton.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		Intent i=getIntent();
		userPhoneStr=i.getStringExtra(LoginJsonClass.USERPHONE);
		// Masks the fourth to seventh characters: 13812345678 gives 138 + **** + 5678 =
		// 138****5678. The extra must be present and hold at least 11 characters, otherwise this
		// line throws and the screen fails to open.
		phone.setText(userPhoneStr.substring(0, 3)+userPhoneStr.substring(3, 7).replace(userPhoneStr.subSequence(3, 7), "****")+userPhoneStr.substring(7, 11));
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		case R.id.ok:
			pwdStr1 = pwdEdit1.getText().toString().trim();
			pwdStr2 = pwdEdit2.getText().toString().trim();
			// Checks run in a fixed order: empty, the ParamsValidateUtil format rule, then a match
			// with the confirmation. Each failure shows one toast and stops. Both entries are
			// trimmed first, so input made only of spaces counts as empty.
			if (pwdStr1.equals("")) {
				ToastUtils.show(this,R.string.pwd_null_hint);
				break;
			}else if(!ParamsValidateUtil.isPassWordNo(pwdStr1)){
				ToastUtils.show(this,R.string.pwd_error_hint);
				break;
			}else if (!pwdStr1.equals(pwdStr2)) {
				ToastUtils.show(this,"密码和确认密码不一致");
				break;
			}

			// The body is built by plain concatenation of the raw values, for example
			// userphone=13812345678&userpwd=abc123, using the trimmed password.
			String data = "userphone=" + userPhoneStr + "&" + "userpwd=" + pwdStr1;
			// When offline, the click does nothing further and shows no message.
			if (NetUtil.isConnnected(this)) {
				new ModifyPassWord("https://shop.example/app/mobile/updateuserinfopwd.do", data).execute();
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Broadcasts the ExitApp action so any receiver registered for it is notified, then finishes
	 * through the superclass.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	private class ModifyPassWord extends AsyncTask<Object, Object, String> {
		String url;
		String data;
		public ModifyPassWord(String url, String data) {
			this.url = url;
			this.data = data;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Stays null when the URL is malformed or the connection fails, and onPostExecute
			// reports that null as a network error.
			String s = null;
			try {
				s = GetJsonStringUtils.getJsonString(url, data);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return s;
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
				modifypwd(result);// 修改密码
			} else {
				ToastUtils.show(ResetPassWordActivity.this, "网络异常，密码重置失败");
			}
		}
	}

	private void modifypwd(String result) {
		MobileItf mobileItf = (MobileItf) GsonTools.getObject(result.toString(), MobileItf.class);
		String code = mobileItf.getCode();
		String msg = mobileItf.getMsg();
		// The server message is toasted for every non-empty code, including after a successful
		// reset. An empty or missing code shows nothing.
		if (code != null && !"".equals(code)) {
			if (code.equals("3")) {
				JSONObject jsonObject;
				try {
					// A JSONException here, such as a missing data object or phone field, skips
					// the navigation, but the message toast below still runs.
					jsonObject = (JSONObject) new JSONObject(result).get("data");
					Intent intent = new Intent(this,LoginActivity.class);
					intent.putExtra(LoginJsonClass.USERPHONE,jsonObject.get(LoginJsonClass.USERPHONE).toString());
					// The new password is handed to the login screen under the key "pwd", together
					// with the phone returned by the server.
					intent.putExtra("pwd", pwdStr1);
					startActivity(intent);
					myExit();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			ToastUtils.show(this, msg);
		}
	}

}
