/*
 * Lets a signed-in user prove control of the stored phone on the "change bound phone" screen
 * before moving to the next step. Requesting a code is a two-step chain. UserLogin posts phone and
 * password, and on code "0" it stores the returned ticket in the "user" preferences and starts
 * MyGetCode. On code "5", MyGetCode starts the 90-second countdown and reveals the code field. The
 * next button posts the phone and entered code through CheckPhoneAndCode, which on code "5" opens
 * BindingPhoneNextActivity and closes this screen. All three tasks share one non-cancelable
 * progress dialog, shown before each request and dismissed when it returns.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * ClassName: BindingPhoneActivity  
 * Function: 绑定手机号提交相关信息
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton closeBtn;
	private EditText userNameEdt;
	private EditText pwdEdt;
	private EditText inputCode;
	private TextView title;
	private Button getCodeBtn;
	private Button next;
	
	private SharedPreferences mySharedPreferences;
	private CustomProgressDialog cpddialog = null;
	private TimeCount timeCount; 
	/**
	 * These are refreshed from the edit boxes on each button press. UserLogin reads userNameStr
	 * when its response arrives to build the code request.
	 */
	private String userNameStr,codeStr,pwdStr;
	
	@Override
	protected void findViewById() {
		closeBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		title.setText("更换绑定手机号");
		userNameEdt = (EditText) findViewById(R.id.username_edt);
		pwdEdt = (EditText) findViewById(R.id.pwd_edt);
		inputCode = (EditText)findViewById(R.id.verification_code);
		getCodeBtn = (Button)findViewById(R.id.getCode);
		next = (Button)findViewById(R.id.next);
	}
	
	@Override
	protected void initView() {
		
		closeBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		next.setOnClickListener(this);

		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		
		// The countdown runs 90000 ms in 1000 ms steps. It is bound to getCodeBtn and only started
		// after a successful code request.
		timeCount = new TimeCount(90000, 1000,getCodeBtn,this);//构造CountDownTimer对象
		mySharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
		// Pre-fills the phone box with the stored number, and a missing entry passes null to
		// setText.
		userNameStr = mySharedPreferences.getString(LoginJsonClass.USER_PHONE,null);//获取用户名
		userNameEdt.setText(userNameStr);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		findViewById();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the countdown before the activity is torn down.
		timeCount.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		//获取验证码
		case R.id.getCode:
			// Phone and password are re-read and trimmed on every press, so edits made after an
			// earlier attempt take effect.
			userNameStr = userNameEdt.getText().toString().trim();
			pwdStr = pwdEdt.getText().toString().trim();
			// 验证手机号及密码
			if(userNameStr.equals("")){
				ToastUtils.show(this, R.string.phone_null_hint);
				return;
			}
			if(!ParamsValidateUtil.isMobileNO(userNameStr)){
				ToastUtils.show(this, R.string.phone_error_hint);
				return;
			}
			if(pwdStr.equals("")){
				ToastUtils.show(this, R.string.pwd_null_hint);
				return;
			}
			if(!ParamsValidateUtil.isPassWordNo(pwdStr)){
				ToastUtils.show(this, R.string.pwd_error_hint);
				return;
			}
			//用户登录
			String data = "userphone=" + userNameStr +
					"&userpwd=" + pwdStr;
			// When offline, nothing is sent and no message is shown.
			if(NetUtil.isConnnected(this)){
				UserLogin loginPhoneAndPwd = new UserLogin("https://shop.example/app/mobile/authlogin.do",data);
				loginPhoneAndPwd.execute();
			}
			
			break;
		//下一步
		case R.id.next:
			//验证码 
			codeStr = inputCode.getText().toString().trim();
			userNameStr = userNameEdt.getText().toString().trim();
			pwdStr = pwdEdt.getText().toString().trim();
			// 验证手机号及密码
			if(userNameStr.equals("")){
				ToastUtils.show(this, R.string.phone_null_hint);
				return;
			}
			if(!ParamsValidateUtil.isMobileNO(userNameStr)){
				ToastUtils.show(this, R.string.phone_error_hint);
				return;
			}
			if(pwdStr.equals("")){
				ToastUtils.show(this, R.string.pwd_null_hint);
				return;
			}
			if(!ParamsValidateUtil.isPassWordNo(pwdStr)){
				ToastUtils.show(this, R.string.pwd_error_hint);
				return;
			}
			// Only the code check is new here, since the phone and password checks repeat those of
			// the get-code branch.
			if(!ParamsValidateUtil.isCodeNo(codeStr)){
				ToastUtils.show(this, "请输入验证码");
				return;
			}
			//验证手机号及验证码
			String data1 = "userphone=" + userNameStr +
					"&verificationcode=" + codeStr;
			if(NetUtil.isConnnected(this)){
				CheckPhoneAndCode checkPhoneAndCode = new CheckPhoneAndCode("https://shop.example/app/mobile/validateverificationcode.do",data1);
				checkPhoneAndCode.execute();
			}
			break;
		}
	}
	
	/************************************************* 
	 * @ Descripe：请求获取验证码
	 **************************************************/	
	private class MyGetCode extends AsyncTask<Object, Object, String>{
		String url,data;
		
		public MyGetCode(String url,String data) {
			this.url=url;
			this.data=data;
		}
		
		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				// A MalformedURLException or IOException leaves result null, which onPostExecute
				// reports as a network error.
				result = GetJsonStringUtils.getJsonString(url,data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog was made non-cancelable in initView, so it stays up until onPostExecute
			// dismisses it.
			cpddialog.show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			cpddialog.dismiss();
			if( result != null ){
				try {
					JSONObject jsonObject = new JSONObject(result);
					//服务器返回的状态码
					String code = (String) jsonObject.get(LoginJsonClass.CODE);
					if(code != null && !"".equals(code)){
						if(code.equals("5")){//获取验证码成功
							JSONObject data =  (JSONObject) jsonObject.get("data");
							ToastUtils.show(BindingPhoneActivity.this,(String) jsonObject.get(LoginJsonClass.MSG));
							// The countdown starts only on this success path, so a failed request
							// leaves it idle.
							timeCount.start();//开始计时
							// The code field is enabled and made visible only here.
							inputCode.setEnabled(true);
							inputCode.setVisibility(View.VISIBLE);
						}else{
							ToastUtils.show(BindingPhoneActivity.this,(String) jsonObject.get(LoginJsonClass.MSG));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				//请求失败
				ToastUtils.show(BindingPhoneActivity.this, getResources().getString(R.string.net_error_hint));
			}
		}
	}
	/************************************************* 
	 * @ Descripe：用户登录
	 **************************************************/	
	private class UserLogin extends AsyncTask<Object, Object, String>{
		String url,data;
		
		public UserLogin(String url,String data) {
			this.url=url;
			this.data=data;
		}
		
		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				result = GetJsonStringUtils.getJsonString(url,data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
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
			if( result != null ){
				try {
					JSONObject jsonObject = new JSONObject(result);
					//服务器返回的状态码
					String code = (String) jsonObject.get(LoginJsonClass.CODE);
					if(code != null && !"".equals(code)){
						// Code "0" means login succeeded. The ticket is saved with commit, which
						// writes synchronously, before the code request starts.
						if(code.equals("0")){//登录成功
							JSONObject data =  jsonObject.getJSONObject("data");
							String data1 = "userphone=" + userNameStr;
							mySharedPreferences.edit().putString(LoginJsonClass.TICKET,
									data.getString(LoginJsonClass.TICKET)).commit();
							String url = "https://shop.example/app/mobile/getverificationcodeno.do";
							MyGetCode myGetCode = new MyGetCode(url,data1);	
							myGetCode.execute();
						}else{
							// Any other non-empty code is reported as a wrong phone or password,
							// without the server's message.
							ToastUtils.show(BindingPhoneActivity.this,"用户名或密码错误");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				//请求失败
				ToastUtils.show(BindingPhoneActivity.this, getResources().getString(R.string.net_error_hint));
			}
		}
	}
	
	/************************************************* 
	 * @ Descripe：验证码及手机号
	 **************************************************/	
	private class CheckPhoneAndCode extends AsyncTask<Object, Object, String>{
		String url,data;
		
		public CheckPhoneAndCode(String url,String data) {
			this.url=url;
			this.data=data;
		}
		
		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				result = GetJsonStringUtils.getJsonString(url,data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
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
			if( result != null ){
				try {
					JSONObject jsonObject = new JSONObject(result);
					//服务器返回的状态码
					String code = (String) jsonObject.get(LoginJsonClass.CODE);
					if(code != null && !"".equals(code)){
						// Code "5" counts as a successful validation, the same value MyGetCode
						// treats as success.
						if(code.equals("5")){//验证成功
							Intent intent = new Intent(BindingPhoneActivity.this,BindingPhoneNextActivity.class);
							startActivity(intent);
							// finish removes this screen, so Back from the next step does not
							// return here.
							finish();
						}else{
							ToastUtils.show(BindingPhoneActivity.this,(String) jsonObject.get(LoginJsonClass.MSG));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				//请求失败
				ToastUtils.show(BindingPhoneActivity.this, getResources().getString(R.string.net_error_hint));
			}
		}
	}
}
