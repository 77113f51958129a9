/*
 * Phone-and-password sign-in screen that also launches registration, password recovery and
 * QQ/WeChat authorization. Its static helpers checkInput, saveLogin and sendLoginBroadcast are
 * also called by DoLoginActivity, so both screens validate, store a login and announce it the same
 * way. A successful post sets loginFlag, and finish() then sends the three refresh broadcasts. A
 * registered receiver closes this screen when the third-party flow finishes elsewhere; it is
 * registered in initView and unregistered in onDestroy. The social SDK path takes the platform uid
 * and profile and hands them to OathLoginActivity.
 */
package com.u2u.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostJsonHttps;
import com.u2u.entity.LoginJsonClass;
import com.u2u.utils.NetUtil;
import com.u2u.utils.OathLoginUtil;
import com.u2u.utils.ParamsValidateUtil;
import com.u2u.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号密码登录，入口也通向注册、找回密码和QQ/微信登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	private EditText phoneEdit, pwdEdit;
	private Button loginBtn;
	private TextView registerTxt, forgetPwdTxt, qqLogin, weixinLogin;
	private String userPhoneStr, pwdStr;
	// 登录成功后关闭时发送刷新广播
	private boolean loginFlag = false;
	/**
	 * Created on the first QQ or WeChat tap and reused for later taps on this screen.
	 */
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		backButton = (ImageButton) findViewById(R.id.actinbar_left_btn);
		TextView title = (TextView) findViewById(R.id.midtitle);
		title.setText(R.string.login_title);
		phoneEdit = (EditText) findViewById(R.id.login_phone_edt);
		pwdEdit = (EditText) findViewById(R.id.login_pwd_edt);
		loginBtn = (Button) findViewById(R.id.login_btn);
		registerTxt = (TextView) findViewById(R.id.login_register);
		forgetPwdTxt = (TextView) findViewById(R.id.login_forget_pwd);
		qqLogin = (TextView) findViewById(R.id.login_qq);
		weixinLogin = (TextView) findViewById(R.id.login_weixin);
	}

	@Override
	protected void initView() {
		backButton.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerTxt.setOnClickListener(this);
		forgetPwdTxt.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		weixinLogin.setOnClickListener(this);
		// 注册、重置密码、改密码、换绑手机后带着手机号和密码回到这里
		Intent intent = getIntent();
		// Pre-fills from extras, so returning screens can hand back credentials without a second
		// typing.
		if (intent.hasExtra(LoginJsonClass.USERPHONE)) {
			phoneEdit.setText(intent.getStringExtra(LoginJsonClass.USERPHONE));
		}
		if (intent.hasExtra("pwd")) {
			pwdEdit.setText(intent.getStringExtra("pwd"));
		}
		// 三方登录在DoLoginActivity完成后一并关闭本页
		IntentFilter filter = new IntentFilter();
		filter.addAction("closeOathLoginActivity");
		// Must stay paired with unregisterReceiver in onDestroy, or the activity leaks its
		// receiver.
		registerReceiver(broadcastReceiver, filter);
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is matched again even though the filter already limits it, guarding
			// against any other intent delivered here.
			if ("closeOathLoginActivity".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		case R.id.login_btn:
			userPhoneStr = phoneEdit.getText().toString().trim();
			pwdStr = pwdEdit.getText().toString().trim();
			// Only the first failing check shows a message; the login is posted only when all
			// pass.
			if (checkInput(this, userPhoneStr, pwdStr)) {
				userLogin();
			}
			break;
		case R.id.login_register:
			openActivity(RegisterActivity.class);
			break;
		case R.id.login_forget_pwd:
			openActivity(FindPasswordActivity.class);
			break;
		case R.id.login_qq:
			// The string code travels with the intent as platForm and decides the platform value
			// DoLoginActivity sends.
			oauthLogin(SHARE_MEDIA.QQ, "1");
			break;
		case R.id.login_weixin:
			oauthLogin(SHARE_MEDIA.WEIXIN, "0");
			break;
		default:
			break;
		}
	}

	private void userLogin() {
		// Plain concatenation: phone 13800000000 and password abc123 give
		// "userphone=13800000000&userpwd=abc123".
		String data = "userphone=" + userPhoneStr + "&userpwd=" + pwdStr;
		// Without a connection, the tap does nothing.
		if (NetUtil.isConnnected(this)) {
			MyAsyncTaskForPostJsonHttps postJsonHttps = new MyAsyncTaskForPostJsonHttps("https://shop.example/shop/mobile/authlogin.do", data, this);
			postJsonHttps.execute();
			postJsonHttps.setOnPostStringListener(new MyAsyncTaskForPostJsonHttps.OnPostJsonHttpsListener() {

				@Override
				public void getPostJsonData(String resultString) {
					// loginFlag changes only on a stored login, so a failed reply followed by back
					// sends no broadcasts.
					if (saveLogin(LoginActivity.this, resultString, userPhoneStr)) {
						loginFlag = true;
					}
				}
			});
		}
	}

	/**
	 * 登录成功后关闭（OathLoginUtil同步完购物车时调用）通知各页面刷新
	 */
	@Override
	public void finish() {
		if (loginFlag) {
			sendLoginBroadcast(this);
		}
		super.finish();
	}

	/**
	 * 检查手机号和密码，不对时提示并返回false
	 */
	static boolean checkInput(Context context, String phone, String pwd) {
		// Checks run in a fixed order, phone empty, phone format, password empty, password format,
		// and stop at the first failure. With both fields empty, only the phone-empty hint shows.
		if ("".equals(phone)) {
			ToastUtils.show(context, R.string.phone_null_hint);
		} else if (!ParamsValidateUtil.isMobileNO(phone)) {
			ToastUtils.show(context, R.string.phone_error_hint);
		} else if ("".equals(pwd)) {
			ToastUtils.show(context, R.string.pwd_null_hint);
		} else if (!ParamsValidateUtil.isPassWordNo(pwd)) {
			ToastUtils.show(context, R.string.pwd_error_hint);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 处理authlogin.do的结果：code "0"时把ticket、createTime、endTime和手机号存入"user"，
	 * 再由OathLoginUtil同步收藏、用户信息（userCode等）和购物车，同步完它会关闭activity。
	 * 返回是否登录成功
	 */
	static boolean saveLogin(Activity activity, String result, String userPhone) {
		try {
			// The server message is shown before the code is checked, so failures also get
			// feedback.
			JSONObject json = new JSONObject(result);
			String code = json.optString(LoginJsonClass.CODE);
			ToastUtils.show(activity, json.optString(LoginJsonClass.MSG));
			if ("0".equals(code)) {
				// getJSONObject and getString throw when a key is missing, which lands in the
				// catch. Because commit comes after all the puts, a partial reply stores nothing.
				JSONObject data = json.getJSONObject("data");
				SharedPreferences.Editor edit = activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
				edit.putString(LoginJsonClass.TICKET, data.getString(LoginJsonClass.TICKET));
				edit.putString(LoginJsonClass.CREATETIME, data.getString(LoginJsonClass.CREATETIME));
				edit.putString(LoginJsonClass.ENDTIME, data.getString(LoginJsonClass.ENDTIME));
				edit.putString(LoginJsonClass.USER_PHONE, userPhone);
				edit.commit();
				// initConfig读取刚存的ticket，所以要在commit之后
				OathLoginUtil.initConfig(activity);
				// The login is counted as successful once the data is handed off; problems in that
				// later step do not change the return value.
				OathLoginUtil.getCollectProlist(data);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 个人中心、购物车和购物车角标按这几个广播刷新
	 */
	static void sendLoginBroadcast(Context context) {
		// One intent per action, sent in this order. A listener registered for any one of them
		// refreshes.
		String[] actions = { "update", "updateCart", "updateCarNum" };
		for (int i = 0; i < actions.length; i++) {
			Intent intent = new Intent();
			intent.setAction(actions[i]);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 友盟授权取openid，再取昵称和头像，交给OathLoginActivity（platForm "1"为QQ，"0"为微信）
	 */
	private void oauthLogin(SHARE_MEDIA platform, final String platForm) {
		// Handlers are registered once per controller, so repeated taps do not add them again.
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService("com.umeng.login");
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();
			UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID");
			wxHandler.addToSocialSDK();
		}
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The platform uid becomes the openid. A null bundle or an empty uid ends with the
				// failure toast and no profile request.
				final String openid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(openid)) {
					ToastUtils.show(LoginActivity.this, R.string.login_oauth_fail);
					return;
				}
				mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with a map counts. Any other status shows the failure
						// toast.
						if (status == 200 && info != null) {
							Intent intent = new Intent(LoginActivity.this, OathLoginActivity.class);
							intent.putExtra("platForm", platForm);
							intent.putExtra("openid", openid);
							// Copied into a HashMap because putExtra needs a Serializable value,
							// and a Map in general is not one.
							intent.putExtra("userData", new HashMap<String, Object>(info));
							startActivity(intent);
						} else {
							ToastUtils.show(LoginActivity.this, R.string.login_oauth_fail);
						}
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastUtils.show(LoginActivity.this, R.string.login_oauth_fail);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtils.show(LoginActivity.this, R.string.login_oauth_cancel);
			}
		});
	}
}
