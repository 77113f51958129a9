/*
 * Lets the signed-in user change the sex field of their profile and resubmit the whole profile to
 * the server. initView takes the login ticket from the "user" preferences and the other fields
 * from the "userInfo" intent extra, preselects a radio button, and installs a listener that
 * rewrites sexStr when the selection changes. Saving posts all five fields through an async task.
 * A response code "5" broadcasts "update" and closes the screen; any other non-empty code shows
 * the server message as a toast.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.userInfo;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UpdateSexActivity extends BaseActivity implements View.OnClickListener{

	private Button closeBtn,saveBtn;
	private RadioGroup rdGroup;
	private RadioButton manSelect,womenSelect,otherSelect;
	
	/**
	 * The four profile fields keep these empty defaults when no "userInfo" extra arrives; the
	 * ticket is overwritten in initView and becomes null if none is stored.
	 */
	private String userTicketStr="";
	private String nameStr="";
	private String sexStr="";
	private String birthdayStr="";
	private String qqStr="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_usersex);
		// Must run before initView, which attaches listeners to the views found here.
		findViewById();
        initView();
	}

	@Override
	protected void findViewById() {
		closeBtn = (Button)findViewById(R.id.back);
		saveBtn = (Button)findViewById(R.id.sava_sex);
		rdGroup = (RadioGroup)findViewById(R.id.sexGroup);
		manSelect = (RadioButton)findViewById(R.id.man_select);
		womenSelect = (RadioButton)findViewById(R.id.women_select);
		otherSelect = (RadioButton)findViewById(R.id.other_select);
	}

	@Override
	protected void initView() {
		closeBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		SharedPreferences userPreferences = getSharedPreferences(
				"user", 0);
		userTicketStr = userPreferences.getString(LoginJsonClass.TICKET, null);
		userInfo userInformation = (userInfo)getIntent().getSerializableExtra("userInfo");
		if(userInformation != null){
			nameStr = userInformation.getUserName();
			sexStr = userInformation.getUserSex();
			birthdayStr = userInformation.getuBirthday();
			qqStr = userInformation.getUserQq();
		}
		
		// Stored code "1" checks the first button and "2" the second; null, empty or any other
		// value falls back to the third. The null guard is needed because switching on a null
		// String throws NullPointerException.
		switch (sexStr == null ? "" : sexStr) {
		case "1":
			manSelect.setChecked(true);
			break;
		case "2":
			womenSelect.setChecked(true);
			break;
		default:
			otherSelect.setChecked(true);
			break;
		}
		// Registered after the preselection, so setChecked above does not fire it: with a stored
		// "3", saving untouched posts "3", while picking another button and then the third posts
		// "0".
		rdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.man_select:
					sexStr ="1";
					break;
				case R.id.women_select:
					sexStr ="2";
					break;
				case R.id.other_select:
					sexStr ="0";
					break;
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.sava_sex:
			updateSex();
			break;
		}
	}
	
	 private void updateSex() {
		     // Offline, nothing is sent and no message is shown.
		     if (NetUtil.isConnnected(UpdateSexActivity.this)) {
			      List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			      formparams.add(new BasicNameValuePair("userticket", userTicketStr));
			      formparams.add(new BasicNameValuePair("username", nameStr));
			      formparams.add(new BasicNameValuePair("usersex", sexStr));
			      // A non-empty birthday gets a fixed time appended, e.g. "1990-05-01" becomes
			      // "1990-05-01 12:00:00"; null or empty is passed through unchanged.
			      if(birthdayStr==null || "".equals(birthdayStr))
			   	   formparams.add(new BasicNameValuePair("userbirthday", birthdayStr));
			      else
			   	   formparams.add(new BasicNameValuePair("userbirthday", birthdayStr + " 12:00:00"));
			      formparams.add(new BasicNameValuePair("userqq", qqStr));
			      MyAsyncTaskForPostString task = new MyAsyncTaskForPostString( "https://shop.example/app/mobile/saveorupdateuserinfo.do", formparams,UpdateSexActivity.this);
			      task.execute();
			      task.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
			       @Override
			       public void getPostStringData(String result) {
			        MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
			        String code = mobileItf != null ? mobileItf.getCode() : null;
			        String msg = mobileItf != null ? mobileItf.getMsg() : null;
			        // An unparseable response or a missing code ends handling silently, leaving
			        // the screen open.
			        if(code==null || "".equals(code)){
			         return;
			        }
			        // Only "5" counts as saved: the broadcast goes out before finish() closes this
			        // screen.
			        if(code.equals("5")){
			         update();
			         finish();
			        }else{
			         ToastUtils.show(UpdateSexActivity.this, msg);
			        }
			       }
		      });
		  
		     }
	}
	
	//发送广播，更新个人信息
	protected void update() {
			// The intent carries only the action string and no extras.
			Intent intent = new Intent();
	        intent.setAction("update");  
	        sendBroadcast(intent);  
	}
}
