/*
 * Collects a feedback category and text, plus a mobile number from users with no stored login
 * ticket, and posts them as form pairs. initView checks the "user" preferences to decide whether
 * the phone row is shown. sendFeedBack later reads that row's visibility to choose between sending
 * the ticket and sending a validated phone. The submit button and the action-bar text both lead to
 * sendFeedBack. The server's reply code decides whether the screen closes, opens login, or only
 * shows a message.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ParamsValidateUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** 意见反馈页面 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private Spinner spTypeItem;// 反馈列表
	/**
	 * Spinner entries; the adapter is built from this array and the selected position indexes it,
	 * so the two stay in step.
	 */
	private static final String[] mType = { "功能意见", "界面意见", "您的新需求", "操作意见", "流量问题", "其他" };
	private ArrayAdapter<String> adapter;
	/**
	 * Defaults to the first entry, so a submit without touching the spinner still has a category.
	 */
	private String type = "功能意见";
	private EditText textEdt, telePhone ;
	private TextView sendTxt ;
	private ImageButton feedbackReturn ;
	private Button send ;
	private String text,userticket, userPhone;
	private List<BasicNameValuePair> list;
	private SharedPreferences mySharedPreferences ;
	private Context context;
	private LinearLayout lv ;
	private CustomProgressDialog cpddialog = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this); // 加入
		setContentView(R.layout.activity_feedback);
		findViewById();
		initView();
	}

	// findViewById
	@Override
	protected void findViewById() {
		feedbackReturn = (ImageButton)this.findViewById(R.id.actinbar_left_btn) ;
		spTypeItem = (Spinner) findViewById(R.id.spTypeItem);
		textEdt = (EditText) findViewById(R.id.text);
		telePhone = (EditText) findViewById(R.id.telephone);
		send = (Button) findViewById(R.id.send);
		lv = (LinearLayout)findViewById(R.id.teleLv);
		TextView title = (TextView)this.findViewById(R.id.midtitle) ;
		title.setText("意见反馈") ;
		sendTxt =(TextView)findViewById(R.id.actionbar_right_text);
		sendTxt.setVisibility(View.VISIBLE);
		sendTxt.setText("提交");

	}

	@Override
	protected void initView() {
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		
		// A non-empty ticket stored under LoginJsonClass.TICKET hides the phone row; sendFeedBack
		// treats that hidden state as logged in.
		if (!mySharedPreferences.getString(LoginJsonClass.TICKET, "").toString().equals("")){
			lv.setVisibility(View.GONE);
		}
		feedbackReturn.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTypeItem.setAdapter(adapter);
		spTypeItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps type in step with the spinner, e.g. position 4 gives the fifth label.
				type = mType[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		 
		send.setOnClickListener(this);
		sendTxt.setOnClickListener(this);
	}

	private void sendFeedBack() {
		text = textEdt.getText().toString().trim();
		
		// When logged in, the ticket is sent and the phone is empty. Otherwise the phone is
		// required and must pass isMobileNO, and the ticket is sent empty; each failure shows a
		// toast and returns before any request.
		if(lv.getVisibility() == View.GONE ){
			userPhone = "";
			userticket = mySharedPreferences.getString(LoginJsonClass.TICKET, "");
			list = new ArrayList<BasicNameValuePair>();
		}else{
			userPhone = telePhone.getText().toString().trim();
			userticket = "";
			list = new ArrayList<BasicNameValuePair>();
			if("".equals(userPhone) || userPhone == null){
				ToastUtils.show(FeedBackActivity.this, "请输入您的联系方式");
				return ;
			}
			boolean isChange = ParamsValidateUtil.isMobileNO(userPhone) ;
			if(!isChange){
				ToastUtils.show(FeedBackActivity.this, "手机号码输入有误");
				return ;
			}
		}
		
		// Content is checked after the phone, so a guest with a bad number sees the phone message
		// first; all four pairs are then sent, with an empty string for the field that does not
		// apply.
		if("".equals(text) || text == null){
			ToastUtils.show(FeedBackActivity.this, "请输入您的反馈内容");
			return ;
		}else{
			list.add(new BasicNameValuePair("stitle", type));
			list.add(new BasicNameValuePair("stext", text));
			list.add(new BasicNameValuePair("userticket", userticket));
			list.add(new BasicNameValuePair("phone", userPhone));
		}
		// With no connection nothing is sent and no message is shown.
		boolean isConnnected = NetUtil.isConnnected(FeedBackActivity.this);
		if (isConnnected) {
			MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString("https://shop.example/shop/mobile/saveusersugges.do", list,this);
			asyncTaskForPostString.execute();
			// Code "1" closes this screen and opens LoginActivity. Code "7" shows the server
			// message and closes. Any other non-empty code only shows the message, and a null or
			// empty code does nothing.
			asyncTaskForPostString.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
				@Override
				public void getPostStringData(String resultString) {
					MobileItf mobileItf = GsonTools.getObject(resultString, MobileItf.class);
					String code = mobileItf.getCode();
					String msg = mobileItf.getMsg();
					if (code != null && !"".equals(code)) {
						if ("1".equals(code)) {
							finish();
							startActivity(new Intent(FeedBackActivity.this, LoginActivity.class));
						} else if("7".equals(code)){
							ToastUtils.show(FeedBackActivity.this, msg);
							finish();
						}else{
							ToastUtils.show(FeedBackActivity.this, msg) ;
						}
					}
				}

			});
		}
	}

	@Override
	public void onClick(View v) {
		// The send Button and the action-bar text are two entry points to the same submit.
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish() ;
			break ;
		case R.id.send:
			sendFeedBack();
			break;
		case R.id.actionbar_right_text:
			sendFeedBack();
			break;
		}
	}

}
