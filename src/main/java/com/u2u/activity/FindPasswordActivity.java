/*
 * Runs the first step of password recovery: request a verification code for a phone, then check
 * the phone and code before moving on. getCode posts the phone, and when the server answers code
 * "5" it starts a 90-second countdown tied to the get-code button. checkPhoneCode posts the phone
 * and code, and on "5" opens ResetPassWordActivity with the phone and closes. Both requests share
 * userPhoneStr, which each path reads again from the field before use.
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
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ParamsValidateUtil;
import com.u2u.utils.TimeCount;
import com.u2u.utils.ToastUtils;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	private Button getCode,next ;
	private EditText userPhoneEdit,codeEdit ;
	private ImageButton backButton ;
	private String userPhoneStr ,codeStr;
	/**
	 * Created in initView and cancelled in onDestroy, so it stops once the screen closes.
	 */
	private TimeCount timeCount ;
	@Override
	protected void findViewById() {
		backButton = (ImageButton)findViewById(R.id.actinbar_left_btn) ;
		getCode = (Button)findViewById(R.id.addCode) ;
		userPhoneEdit = (EditText)findViewById(R.id.phone_num_edt) ;
		codeEdit = (EditText)findViewById(R.id.yzm_edt) ;
		next = (Button)findViewById(R.id.next) ;
		TextView title = (TextView)findViewById(R.id.midtitle);
		title.setText("忘记密码");
	}

	@Override
	protected void initView() {
		backButton.setOnClickListener(this) ;
		getCode.setOnClickListener(this);
		next.setOnClickListener(this) ;
		// 90 * 1000L gives 90,000 ms in total with 1,000 ms ticks, so 90 ticks; the get-code
		// button and this activity are passed to TimeCount.
		timeCount = new TimeCount(90 * 1000L, 1000L,getCode,this);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		findViewById() ;
		initView() ;
	}

	@Override
	protected void onDestroy() {
		// initView always runs in onCreate, so timeCount is set by the time this runs.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.actinbar_left_btn:
			finish() ;
			break ;
		case R.id.next:  //下一步携带参数跳转下一个页面
			// Both fields are read raw without trimming, and the phone is checked before the code,
			// so only the first failing check is shown.
			userPhoneStr = userPhoneEdit.getText().toString() ;
			codeStr = codeEdit.getText().toString() ;
			if(!ParamsValidateUtil.isMobileNO(userPhoneStr)){
				ToastUtils.show(this, R.string.phone_error_hint) ;
			}else if(!ParamsValidateUtil.isCodeNo(codeStr)){
				ToastUtils.show(this, R.string.yzm_error_hint) ;
			}else{
				checkPhoneCode() ; //验证接口进行验证，验证成功进行跳转
				
			}
			break ;
		case R.id.addCode:  //点击获取验证码
			getCode();
			break ;
		}
		
	}
	
	
	private void checkPhoneCode(){
		// Builds a form-style body by joining strings:
		// "userphone=<phone>&verificationcode=<code>".
		String data = "userphone=" + userPhoneStr +"&verificationcode=" + codeStr ;
		
		boolean isConnnected = NetUtil.isConnnected(FindPasswordActivity.this);
		if(isConnnected){
			MyAsyncTaskForPostJsonHttps postJsonHttps = new MyAsyncTaskForPostJsonHttps("https://shop.example/shop/mobile/validateverificationcode.do",data,this) ;
			postJsonHttps.execute() ;
			postJsonHttps.setOnPostStringListener(new MyAsyncTaskForPostJsonHttps.OnPostJsonHttpsListener() {
				
				@Override
				public void getPostJsonData(String resultString) {
					MobileItf mobileItf = GsonTools.getObject(resultString,MobileItf.class) ;
					String code = mobileItf.getCode() ;
					String msg = mobileItf.getMsg() ;
					if(code != null && !"".equals(code)){
						// Only "5" moves on; the phone is passed under LoginJsonClass.USERPHONE to
						// the next screen, and this one closes after starting it.
						if(code.equals("5")){
							Intent intent = new Intent(FindPasswordActivity.this,ResetPassWordActivity.class) ;
							intent.putExtra(LoginJsonClass.USERPHONE, userPhoneStr) ;
							startActivity(intent); 
							finish() ;
						}else{
							ToastUtils.show(FindPasswordActivity.this, msg) ;
						}
						
					}
					
				}
			}) ;
		}
		
	}
	
	//获取手机验证码
	private void getCode(){
		userPhoneStr = userPhoneEdit.getText().toString() ;
		// An empty field and a number that fails isMobileNO both give the same toast, and no
		// request is made.
		if(userPhoneStr.equals("") || !ParamsValidateUtil.isMobileNO(userPhoneStr) ){
			ToastUtils.show(this, R.string.phone_error_hint) ;
		}else{
			String data = "userphone=" + userPhoneStr ;
			boolean isConnnected = NetUtil.isConnnected(FindPasswordActivity.this);
			if(isConnnected){
				MyAsyncTaskForPostJsonHttps asyncTaskForPostJsonHttps = new MyAsyncTaskForPostJsonHttps("https://shop.example/shop/mobile/getverificationcodeno.do",data,this) ;
				asyncTaskForPostJsonHttps.execute() ;
				asyncTaskForPostJsonHttps.setOnPostStringListener(new MyAsyncTaskForPostJsonHttps.OnPostJsonHttpsListener() {
					
					@Override
					public void getPostJsonData(String resultString) {
						MobileItf mobileItf = GsonTools.getObject(resultString,MobileItf.class) ;
						String code = mobileItf.getCode() ;
						String msg = mobileItf.getMsg() ;
						if(code != null && !"".equals(code)){
							// The countdown starts only on "5", but the server message is shown as
							// a toast for every non-empty code.
							if(code.equals("5")){
								timeCount.start() ;
							}
							ToastUtils.show(FindPasswordActivity.this, msg) ;
						}
						
					}
				}) ;
			}	
		}
		
	}

}
