/*
 * Lets the user change their nickname: the server checks the new name first, and only then is it
 * saved along with the rest of the profile. initView copies the name, sex, birthday and QQ from
 * the "userInfo" intent extra and reads the ticket from the "user" preferences. The save click
 * trims the input and calls checkName, and its success code "1" triggers updateName. updateName
 * posts the whole profile with the new name, and on code "5" it sends the "update" broadcast and
 * closes. When offline, neither request is sent and no message is shown.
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
import android.widget.TextView;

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

public class UpdateNameActivity extends BaseActivity implements View.OnClickListener {
	private Button closeBtn;
	private TextView saveBtn;
	private EditText nameEdit;
	private ImageButton clearBtn;
	/**
	 * Login ticket sent with the save; it is null when the "user" preferences hold none, because
	 * initView reads it with a null default.
	 */
	private String userTicketStr = "";
	private String nameStr = "";
	/**
	 * Sex, birthday and QQ are not edited here; they are carried over from the intent extra and
	 * sent again so the full-profile save keeps them.
	 */
	private String sexStr = "";
	private String birthdayStr = "";
	private String qqStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_username);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		closeBtn = (Button) findViewById(R.id.back);
		saveBtn = (TextView) findViewById(R.id.sava_name);
		nameEdit = (EditText) findViewById(R.id.name_edt);
		clearBtn = (ImageButton) findViewById(R.id.clear);
	}

	@Override
	protected void initView() {
		closeBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		userTicketStr = getSharedPreferences("user", MODE_PRIVATE).getString(LoginJsonClass.TICKET, null);
		userInfo userInformation = (userInfo) getIntent().getSerializableExtra("userInfo");
		if (userInformation != null) {
			nameStr = userInformation.getUserName();
			sexStr = userInformation.getUserSex();
			birthdayStr = userInformation.getuBirthday();
			qqStr = userInformation.getUserQq();
			nameEdit.setText(nameStr);
		}
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the trimmed text is non-empty, so input made
				// only of spaces hides it too.
				if (nameEdit.getText().toString().trim().length() == 0) {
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
		// 保存昵称
		case R.id.sava_name:
			// Trimmed before both the empty check and the request, so the name that is checked and
			// saved never has leading or trailing spaces.
			nameStr = nameEdit.getText().toString().trim();
			if (!"".equals(nameStr)) {
				checkName();
			} else {
				ToastUtils.show(this, "请输入昵称");
			}
			break;
		case R.id.clear:
			nameEdit.setText("");
			clearBtn.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 检查昵称
	 */
	private void checkName() {
		// Asks the server whether nameStr is acceptable; when offline it does nothing.
		boolean isConnnected = NetUtil.isConnnected(this);
		if (isConnnected) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userName", nameStr));
			MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
					"http://shop.example/shop/mobile/checkusername.do", nameValuePairs, UpdateNameActivity.this);
			asyncTaskForPostString.execute();
			asyncTaskForPostString.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
				@Override
				public void getPostStringData(String result) {
					MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					String msg = mobileItf.getMsg();
					if (null != code && !"".equals(code)) {
						// Only code "1" moves on to saving; any other non-empty code shows the
						// server's message, and a null or empty code does nothing.
						if (code.equals("1")) {
							updateName();
						} else {
							ToastUtils.show(UpdateNameActivity.this, msg);
						}
					}
				}
			});
		}
	}

	/**
	 * 修改昵称
	 */
	private void updateName() {
		boolean isConnnected = NetUtil.isConnnected(UpdateNameActivity.this);
		if (isConnnected) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userticket", userTicketStr));
			nameValuePairs.add(new BasicNameValuePair("username", nameStr));
			nameValuePairs.add(new BasicNameValuePair("usersex", sexStr));
			// A non-empty birthday gets a fixed " 12:00:00" time appended, so a date-only value is
			// sent as that date at midday; a null or empty birthday is sent as it is.
			if (birthdayStr != null && !"".equals(birthdayStr)) {
				nameValuePairs.add(new BasicNameValuePair("userbirthday", birthdayStr + " 12:00:00"));
			} else {
				nameValuePairs.add(new BasicNameValuePair("userbirthday", birthdayStr));
			}
			nameValuePairs.add(new BasicNameValuePair("userqq", qqStr));
			MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
					"https://shop.example/shop/mobile/saveorupdateuserinfo.do", nameValuePairs, UpdateNameActivity.this);
			asyncTaskForPostString.execute();
			asyncTaskForPostString.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
				@Override
				public void getPostStringData(String result) {
					// Exceptions raised while handling the reply, such as one that does not parse,
					// are caught and shown as a retry toast.
					try {
						MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
						String code = mobileItf.getCode();
						String msg = mobileItf.getMsg();
						if (null != code && !"".equals(code)) {
							// Code "5" marks a successful save: receivers of the "update" action
							// are notified before this screen closes.
							if (code.equals("5")) {
								update();
								finish();
							} else {
								ToastUtils.show(UpdateNameActivity.this, msg);
							}
						}
					} catch (Exception e) {
						ToastUtils.show(UpdateNameActivity.this, "保存失败，请重试");
					}

				}
			});
		}
	}

	/**
	 * 发送广播修改用户信息
	 */
	protected void update() {
		// Implicit broadcast that carries only the "update" action and no extras.
		Intent intent = new Intent();
		intent.setAction("update");
		sendBroadcast(intent);
	}
}
