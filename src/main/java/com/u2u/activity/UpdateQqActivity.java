/*
 * Lets the user change their QQ number and saves it along with the rest of the profile. initView
 * copies the profile fields from the "userInfo" intent extra and reads the ticket from the "user"
 * preferences. The save click checks the trimmed number with ParamsValidateUtil.isQQNo, and only
 * then does updateQq post the full profile. On code "5" it broadcasts "update" and finishes; other
 * non-empty codes show the server's message.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.userInfo;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ParamsValidateUtil;
import com.u2u.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UpdateQqActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton clearBtn;
	private Button closeBtn;
	private Button saveBtn;
	private EditText qqEdit;
	private String userTicketStr = "";
	/**
	 * Name, sex and birthday are not edited here; they are sent again unchanged so the
	 * full-profile save keeps them.
	 */
	private String nameStr = "";
	private String sexStr = "";
	private String birthdayStr = "";
	private String qqStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_userqq);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		clearBtn = (ImageButton) findViewById(R.id.clear);
		closeBtn = (Button) findViewById(R.id.back);
		saveBtn = (Button) findViewById(R.id.sava_qq);
		qqEdit = (EditText) findViewById(R.id.qq_edt);
	}

	@Override
	protected void initView() {
		closeBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		// Read with a null default, so the ticket is null when no user is stored.
		userTicketStr = getSharedPreferences("user", MODE_PRIVATE).getString(LoginJsonClass.TICKET, null);
		userInfo userInformation = (userInfo) getIntent().getSerializableExtra("userInfo");
		if (userInformation != null) {
			nameStr = userInformation.getUserName();
			sexStr = userInformation.getUserSex();
			birthdayStr = userInformation.getuBirthday();
			qqStr = userInformation.getUserQq();
			qqEdit.setText(qqStr);
		}
		qqEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the trimmed text is non-empty.
				if (qqEdit.getText().toString().trim().length() == 0) {
					clearBtn.setVisibility(View.GONE);
				} else {
					clearBtn.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 清空内容
		case R.id.clear:
			qqEdit.setText("");
			clearBtn.setVisibility(View.GONE);
			break;
		// 修改QQ号码
		case R.id.sava_qq:
			qqStr = qqEdit.getText().toString().trim();
			// Empty input gets one toast and input that fails isQQNo gets another; only a valid
			// number reaches updateQq.
			if (qqStr != null && !"".equals(qqStr)) {
				boolean isQQNo = ParamsValidateUtil.isQQNo(qqStr);
				if (isQQNo) {
					updateQq();
				} else {
					ToastUtils.show(UpdateQqActivity.this, "请输入正确的QQ号");
				}
			} else {
				ToastUtils.show(UpdateQqActivity.this, "请输入QQ号码");
			}
			break;
		}
	}

	private void updateQq() {

		// When offline, nothing is posted and no message is shown.
		boolean isConnnected = NetUtil.isConnnected(this);
		if (isConnnected) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userticket", userTicketStr));
			nameValuePairs.add(new BasicNameValuePair("username", nameStr));
			nameValuePairs.add(new BasicNameValuePair("usersex", sexStr));
			// A non-empty birthday gets a fixed " 12:00:00" time appended; a null or empty one is
			// sent unchanged.
			if (birthdayStr != null && !"".equals(birthdayStr)) {
				nameValuePairs.add(new BasicNameValuePair("userbirthday", birthdayStr + " 12:00:00"));
			} else {
				nameValuePairs.add(new BasicNameValuePair("userbirthday", birthdayStr));
			}
			nameValuePairs.add(new BasicNameValuePair("userqq", qqStr));
			MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
					"https://shop.example/shop/mobile/saveorupdateuserinfo.do", nameValuePairs, UpdateQqActivity.this);
			asyncTaskForPostString.execute();
			asyncTaskForPostString.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
				@Override
				public void getPostStringData(String result) {
					MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
					// If the reply parses to null, code stays null and the reply is ignored
					// instead of being dereferenced.
					String code = mobileItf != null ? mobileItf.getCode() : null;
					String msg = mobileItf != null ? mobileItf.getMsg() : null;
					if (null != code && !"".equals(code)) {
						// Code "5" means saved: receivers of "update" are notified and the screen
						// closes.
						if (code.equals("5")) {
							update();
							finish();
						} else {
							ToastUtils.show(UpdateQqActivity.this, msg);
						}
					}
				}
			});
		}

	}

	/**
	 * 发送广播修改用户信息
	 */
	protected void update() {
		// Broadcasts the same "update" action as the nickname screen, with no extras.
		Intent intent = new Intent();
		intent.setAction("update");
		sendBroadcast(intent);
	}
}
