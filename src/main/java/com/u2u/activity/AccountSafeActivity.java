/*
 * Account management screen that opens two account sub-screens. onCreate inflates the layout, then
 * runs the BaseActivity hooks findViewById and initView in that order to bind three controls and
 * set the title. A single click listener routes all three controls: the close button finishes the
 * screen, and the other two rows open the login-password and phone-binding screens by intent
 * action name.
 */
package com.u2u.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;

/**
	账户安全 详细界面
*/
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton activityAccountSecurityCloseBtn;
	private RelativeLayout updateLogingpwdBtn;// 修改登录密码
	private RelativeLayout bindingPhoneBtn;//绑定手机
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		// Must run before initView, because initView sets listeners on the fields assigned here;
		// reversing the order would throw NullPointerException.
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.actinbar_left_btn://关闭
			finish();
			break;
		case R.id.activity_account_security_logingpwd://修改登录密码
			// An implicit intent by action string, so it only resolves if a target activity
			// declares a matching intent filter.
			openActivity("android.intent.action.activity_login_password");
			break;
		case R.id.payment_cipher_btn://绑定手机
			openActivity("android.intent.action.ActivityBindingPhone");
			break;
		}
	}

	@Override
	protected void findViewById() {
		activityAccountSecurityCloseBtn = (ImageButton) this.findViewById(R.id.actinbar_left_btn);
		updateLogingpwdBtn = (RelativeLayout)this.findViewById(R.id.activity_account_security_logingpwd);
		bindingPhoneBtn = (RelativeLayout)this.findViewById(R.id.payment_cipher_btn);
		((TextView) findViewById(R.id.midtitle)).setText("账户管理");
	}

	@Override
	protected void initView() {
		activityAccountSecurityCloseBtn.setOnClickListener(this);
		updateLogingpwdBtn.setOnClickListener(this);		
		bindingPhoneBtn.setOnClickListener(this);
	}

}
