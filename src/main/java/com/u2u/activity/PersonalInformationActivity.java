/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, qq value and avatar. Each
 * time the screen resumes, it reads the login ticket from the "user" preferences and, when online,
 * posts it through GetUserInformation. setdata then fills the views and keeps the loaded values in
 * name, sex, birthday and qq, so the save path can tell what changed. Birthday edits use a bottom
 * dialog of three ScrollerNumberPicker wheels whose listeners write yearStr, monthStr and dayStr,
 * and saving posts the fields through AddUserInformation. The avatar path runs camera or gallery,
 * then the crop screen, then LoadPic, which writes the bitmap to a file and uploads it as
 * multipart form data.
 */
package com.u2u.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.crop.Crop;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.userInfo;
import com.u2u.utils.GsonTools;
import com.u2u.utils.HttpDownloader;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ParamsValidateUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.ScrollerNumberPicker;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: initView registers this for every tappable view, and onClick
 * dispatches on the view id.
 */
public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener {

	private FrameLayout bigImg;

	private TextView yearEdit;
	private TextView monthEdit;
	private TextView dayEdit;
	private TextView userNameEdit;
	private TextView userQqEdit;

	private TextView sexSelect;
	private LinearLayout selectbirthday;
	private ImageButton back;
	private RelativeLayout addImg;

	private PopupWindow popupWindow;
	private TextView title;
	/**
	 * Sex labels whose index doubles as the sex code: selectSex sends the picked index as sexStr,
	 * and setdata maps "1", "2" and "3" back to the labels at those same positions.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * nameStr, sexStr, birthdayStr and qqStr hold the values about to be sent; sexStr starts as
	 * "0", the code of the first label.
	 */
	private String nameStr = "";
	private String sexStr = "0";
	private String birthdayStr = "";
	private String qqStr = "";
	/**
	 * name, sex, birthday and qq hold the values as last loaded from the server; the save handler
	 * compares them with the outgoing values to decide whether a request is needed at all.
	 */
	private String name = "";
	private String sex = "";
	private String birthday = "";
	private String qq = "";
	private String selectSexStr = "";
	private InputStream is;
	ArrayList<String> yearList = new ArrayList<String>();
	ArrayList<String> monthList = new ArrayList<String>();
	ArrayList<String> dayList = new ArrayList<String>();

	private Button saveBtn;// 保存按钮
	private ImageView xiangpian;// 相片显示框

	private CustomProgressDialog cpddialog = null;
	/**
	 * Single image file in external storage, used both as the camera's output target and as the
	 * crop destination, so each new pick overwrites the previous one.
	 */
	private File file = new File(Environment.getExternalStorageDirectory(),
			"xiaoma.jpg");
	private File files;
	private Uri uri;
	private Bitmap photo = null;

	/**
	 * Refreshed from preferences in initView and again on every onResume; null when no ticket is
	 * stored.
	 */
	private static String userTicketStr = "";

	private userInfo userInformation = new userInfo();

	// 上传头像后判断资料显示是否也进行下一步加载
	Boolean flag = false;

	private ImageView headImage;
	private String imgUrl;

	private PopupWindow sexPopupWindow;
	private PopupWindow birthdayPopupWindow;
	private ImageView jiantou3;
	private ImageView jiantou2;

	/**
	 * Day lists for months of 28, 29, 30 and 31 days, built once in initView; dayList points at
	 * one of them and is reassigned rather than copied.
	 */
	ArrayList<String> day28 = new ArrayList<String>();
	ArrayList<String> day29 = new ArrayList<String>();
	ArrayList<String> day30 = new ArrayList<String>();
	ArrayList<String> day31 = new ArrayList<String>();

	List<String> list_big = new ArrayList<String>();
	List<String> list_little = new ArrayList<String>();

	/**
	 * Current birthday selection, shared by the wheel listeners, the handler and the save path.
	 * yearInt stays 0 until setdata or the year wheel sets it, and 0 passes the divisible-by-400
	 * test, so February then gets 29 days.
	 */
	String yearStr = "";
	String monthStr = "";
	String dayStr = "";
	int yearInt;
	int monthInt;
	int dayInt;

	/**
	 * 更新生日、性别显示
	 */
	private Handler mHandler = new Handler() {

		// Runs on the main thread: what 0 copies the three date strings into their views, what 3
		// shows selectSexStr, and any other value does nothing.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				yearEdit.setText(yearStr);
				monthEdit.setText(monthStr);
				dayEdit.setText(dayStr);
				break;
			case 3:
				sexSelect.setText(selectSexStr);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById must run before initView, because initView registers listeners on the views
		// bound there and reads list.get(0).
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);
		findViewById();
		initView();
	}

	/*
	 * 绑定控件
	 */
	@Override
	protected void findViewById() {
		title = (TextView) this.findViewById(R.id.midtitle);
		title.setText("个人信息");
		bigImg = (FrameLayout) findViewById(R.id.big_img);
		yearEdit = (TextView) findViewById(R.id.yearEdit);
		monthEdit = (TextView) findViewById(R.id.monthEdit);
		dayEdit = (TextView) findViewById(R.id.dayEdit);
		userNameEdit = (TextView) findViewById(R.id.user_name);
		userQqEdit = (TextView) findViewById(R.id.user_qq);
		back = (ImageButton) findViewById(R.id.actinbar_left_btn);
		addImg = (RelativeLayout) findViewById(R.id.add_img);
		sexSelect = (TextView) findViewById(R.id.sex_select);
		selectbirthday = (LinearLayout) findViewById(R.id.selectbirthday);
		xiangpian = (ImageView) findViewById(R.id.xiangpian);
		saveBtn = (Button) findViewById(R.id.save);

		jiantou3 = (ImageView) findViewById(R.id.imageView3);
		jiantou2 = (ImageView) findViewById(R.id.imageView2);

		// Insertion order fixes the codes: 保密=0, 男=1, 女=2, 其他=3.
		list.add("保密");
		list.add("男");
		list.add("女");
		list.add("其他");
	}

	/*
	 * 加载资料
	 */
	@Override
	protected void initView() {
		back.setOnClickListener(this);
		addImg.setOnClickListener(this);
		bigImg.setOnClickListener(this);
		sexSelect.setOnClickListener(this);
		selectbirthday.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		jiantou3.setOnClickListener(this);
		jiantou2.setOnClickListener(this);
		userNameEdit.setOnClickListener(this);
		userQqEdit.setOnClickListener(this);

		// A single non-cancelable progress dialog is shared by GetUserInformation, LoadPic and
		// AddUserInformation; each shows it before running and dismisses it on completion.
		cpddialog = CustomProgressDialog.createDialog(PersonalInformationActivity.this);
		cpddialog.setCancelable(false);
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		userTicketStr = sp.getString(LoginJsonClass.TICKET, null);
		// Shows the first label until setdata replaces it with the loaded sex.
		sexSelect.setText(list.get(0));
		// Years run from 2015 down to 1900, giving 116 entries with index 0 being 2015; the year
		// wheel's row index maps straight into this list.
		for (int i = 2015; i >= 1900; i--) {
			yearList.add("" + i);
		}
		// Months are zero-padded ("01".."12") so they match both substring(5, 7) of a server
		// birthday and the entries of months_big and months_little.
		for (int i = 1; i < 13; i++) {
			if (i <= 9) {
				monthList.add("0" + i);
			} else {
				monthList.add("" + i);
			}
		}
		// February appears in neither array, so any lookup that misses both falls through to the
		// leap-year test.
		String[] months_big = { "01", "03", "05", "07", "08", "10", "12" };
		String[] months_little = { "04", "06", "09", "11" };

		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);

		// 28天
		for (int i = 1; i <= 28; i++) {
			if (i <= 9) {
				day28.add("0" + i);
			} else {
				day28.add("" + i);
			}
		}
		// 29天
		for (int i = 1; i <= 29; i++) {
			if (i <= 9) {
				day29.add("0" + i);
			} else {
				day29.add("" + i);
			}
		}
		// 30天
		for (int i = 1; i <= 30; i++) {
			if (i <= 9) {
				day30.add("0" + i);
			} else {
				day30.add("" + i);
			}
		}
		// 31天
		for (int i = 1; i <= 31; i++) {
			if (i <= 9) {
				day31.add("0" + i);
			} else {
				day31.add("" + i);
			}
		}
	}

	/**
	 * 成功登陆后跳转回来获取用户信息(名字，性别，生日，qq)
	 */
	protected void onResume() {
		// Reloads on every resume, so changes saved in UpdateNameActivity, UpdateQqActivity or
		// UpdateSexActivity appear when the user returns. With no ticket or no network, nothing is
		// requested and the views keep their previous contents.
		super.onResume();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		userTicketStr = sp.getString(LoginJsonClass.TICKET, null);
		if (userTicketStr != null && !"".equals(userTicketStr)) {// 用户登陆
			List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
			basicNameValuePairs.add(new BasicNameValuePair("userticket",
					userTicketStr));
			if (NetUtil.isConnnected(PersonalInformationActivity.this)) {
				new GetUserInformation("https://shop.example/app/mobile/getuserinfo.do",
						basicNameValuePairs, PersonalInformationActivity.this).execute();
			}
		}
	}

	/*
	 * 监听事件
	 */
	@Override
	public void onClick(View src) {
		switch (src.getId()) {
		case R.id.actinbar_left_btn:
			this.finish();
			break;
		case R.id.user_name:// 用户昵称
			Intent intentName = new Intent(
					PersonalInformationActivity.this,
					UpdateNameActivity.class);
			// Hands over the last loaded userInformation; setdata sets it to null after a reply
			// whose code is not "3".
			intentName.putExtra("userInfo", userInformation);
			startActivity(intentName);
			break;
		case R.id.add_img:// 添加头像
			addImgAlert();
			break;
		case R.id.big_img:// 显示大头像
			getPopupWindow();
			break;
		case R.id.user_qq:// 用户qq
			Intent intentqq = new Intent(
					PersonalInformationActivity.this,
					UpdateQqActivity.class);
			intentqq.putExtra("userInfo", userInformation);
			startActivity(intentqq);
			break;
		// The arrow icons close their matching popup, if one is open, and reset the arrow
		// drawable; onTouchEvent does the same for touches elsewhere.
		case R.id.imageView3:
			if (sexPopupWindow != null) {
				sexPopupWindow.dismiss();
				sexPopupWindow = null;
				jiantou3.setImageDrawable(getResources().getDrawable(
						R.drawable.personal_my_account_go));
			}
			break;
		case R.id.sex_select:// 性别选择
			Intent intentSex = new Intent(
					PersonalInformationActivity.this,
					UpdateSexActivity.class);

			intentSex.putExtra("userInfo", userInformation);
			startActivity(intentSex);
			break;
		case R.id.imageView2:
			if (birthdayPopupWindow != null) {
				birthdayPopupWindow.dismiss();
				birthdayPopupWindow = null;
				jiantou2.setImageDrawable(getResources().getDrawable(
						R.drawable.personal_my_account_go));
			}
			break;

		case R.id.selectbirthday:// 出生日期
			LayoutInflater inflater1 = LayoutInflater
					.from(PersonalInformationActivity.this);
			final View timepickerview1 = inflater1.inflate(
					R.layout.timepicker, null);
			final AlertDialog dlg = new AlertDialog.Builder(
					PersonalInformationActivity.this).create();// 创建消息框
			// The dialog is shown before its window content is replaced, so the custom picker
			// layout is set on a window that already exists.
			dlg.show();

			final Window window = dlg.getWindow();
			window.setContentView(timepickerview1);// 绑定消息框
			window.setGravity(Gravity.BOTTOM);// 设置消息框位置

			Display display = getWindowManager().getDefaultDisplay();
			android.view.WindowManager.LayoutParams lp = dlg.getWindow()
					.getAttributes();

			// Widens the dialog to the full display width.
			lp.width = display.getWidth();
			window.setAttributes(lp);

			final ScrollerNumberPicker year = (ScrollerNumberPicker) timepickerview1
					.findViewById(R.id.year);
			final ScrollerNumberPicker month = (ScrollerNumberPicker) timepickerview1
					.findViewById(R.id.month);
			final ScrollerNumberPicker day = (ScrollerNumberPicker) timepickerview1
					.findViewById(R.id.day);

			Button okBtn = (Button) timepickerview1.findViewById(R.id.ok);
			Button cancelBtn = (Button) timepickerview1
					.findViewById(R.id.cancel);

			// 加载时间列表
			year.setData(yearList);

			// Preselects the row matching the current yearStr; with an empty yearStr no row is set
			// and the wheel keeps its default.
			for (int i = 0; i < yearList.size(); i++) {
				if (!"".equals(yearStr) && yearStr != null
						&& yearStr.equals(yearList.get(i))) {
					year.setDefault(i);
				}
			}

			month.setData(monthList);

			for (int i = 0; i < monthList.size(); i++) {
				if (!"".equals(monthStr) && monthStr != null
						&& monthStr.equals(monthList.get(i))) {
					month.setDefault(i);
				}
			}

			// 大月31
			if (list_big.contains(monthStr)) {
				dayList = day31;
			}
			// 小月30
			else if (list_little.contains(monthStr)) {
				dayList = day30;
			}
			// 闰年能被4整除但是不能被100整除的年份或可以被400整除的年份2月份有29天
			else if ((yearInt % 4 == 0 && yearInt % 100 != 0)
					|| yearInt % 400 == 0) {
				dayList = day29;
			} else {
				dayList = day28;
			}

			day.setData(dayList);

			for (int i = 0; i < dayList.size(); i++) {
				if (!"".equals(dayStr) && dayStr != null
						&& dayStr.equals(dayList.get(i))) {
					day.setDefault(i);
				}
			}

			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Builds "yyyy-MM-dd" from the fields the wheels update. A wheel that was
					// never scrolled contributes the value loaded by setdata, or an empty string
					// if nothing was loaded.
					birthdayStr = yearStr + "-" + monthStr + "-" + dayStr;
					boolean flag = false;
					flag = ParamsValidateUtil.isCheckTime(birthdayStr);
					if (!flag) {// 不符合日期格式
						ToastUtils.show(PersonalInformationActivity.this, "出生日期格式不正确");
					} else {// 符合日期格式

						List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

						nameValuePairs.add(new BasicNameValuePair("userticket",
								userTicketStr));
						nameValuePairs.add(new BasicNameValuePair("username",
								nameStr));
						nameValuePairs.add(new BasicNameValuePair("usersex",
								sexStr));
						// The server field carries a time part, so noon is appended; the save path
						// compares the loaded birthday against this same suffixed form.
						nameValuePairs.add(new BasicNameValuePair(
								"userbirthday", birthdayStr + " 12:00:00"));
						nameValuePairs.add(new BasicNameValuePair("userqq",
								qqStr));
						// 不记录用户票据
						Log.v("nameValuePairs", "" + nameValuePairs.subList(1, nameValuePairs.size()));
						if (NetUtil.isConnnected(PersonalInformationActivity.this)) {
							new AddUserInformation("https://shop.example/app/mobile/saveorupdateuserinfo.do",
									nameValuePairs).execute();
						}

						// The dialog closes only after validation passes; a bad date keeps it open
						// and shows a toast. When offline it still closes, without sending
						// anything.
						dlg.dismiss();
					}

				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
				}
			});

			year.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

				@Override
				public void selecting(int id, String text) {
				}

				@Override
				public void endSelect(int id, String text) {
					// The year wheel's id is a row index into yearList. After the year changes,
					// the day list is recomputed so February follows the new leap status; dayStr
					// is left as it was.
					yearStr = yearList.get(id);
					yearInt = Integer.parseInt(yearStr);

					if (list_big.contains(monthStr)) {
						dayList = day31;
					}
					// 小月30
					else if (list_little.contains(monthStr)) {
						dayList = day30;
					}
					// 闰年能被4整除但是不能被100整除的年份或可以被400整除的年份2月份有29天
					else if ((yearInt % 4 == 0 && yearInt % 100 != 0)
							|| yearInt % 400 == 0) {
						dayList = day29;
					} else {
						dayList = day28;
					}
					day.setData(dayList);
				}
			});

			month.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

				@Override
				public void selecting(int id, String text) {
				}

				@Override
				public void endSelect(int id, String text) {
					// Changing the month resets the day wheel to its first row and dayStr to "01".
					// Without this, a day such as "31" could stay selected after moving to a
					// 30-day month.
					monthStr = monthList.get(id);
					monthInt = Integer.parseInt(monthStr);

					if (list_big.contains(monthStr)) {
						dayList = day31;
					}
					// 小月30
					else if (list_little.contains(monthStr)) {
						dayList = day30;
					}
					// 闰年能被4整除但是不能被100整除的年份或可以被400整除的年份2月份有29天
					else if ((yearInt % 4 == 0 && yearInt % 100 != 0)
							|| yearInt % 400 == 0) {
						dayList = day29;
					} else {
						dayList = day28;
					}
					day.setData(dayList);
					day.setDefault(0);
					dayStr = dayList.get(0);

					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);

				}
			});

			day.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

				@Override
				public void selecting(int id, String text) {
				}

				@Override
				public void endSelect(int id, String text) {
					// Reads from whichever dayList is current, so it must match the data the day
					// wheel was last given.
					dayStr = dayList.get(id);
					dayInt = Integer.parseInt(dayStr);

				}
			});

			break;
		case R.id.save:// 保存
			// Name and qq are read from their views, and the birthday from the three date views,
			// not from yearStr, monthStr and dayStr directly. sexStr comes from setdata or
			// selectSex.
			nameStr = userNameEdit.getText().toString().trim();
			birthdayStr = yearEdit.getText().toString().trim() + "-"
					+ monthEdit.getText().toString().trim() + "-"
					+ dayEdit.getText().toString().trim();
			qqStr = userQqEdit.getText().toString().trim();
			boolean valid = false;
			valid = ParamsValidateUtil.isSexNo(sexStr);
			if (!valid) {
				ToastUtils.show(PersonalInformationActivity.this,
						"请选择性别");
			} else {// 符合
				valid = ParamsValidateUtil.isCheckTime(birthdayStr);
				if (!valid) {// 不符合日期格式
					ToastUtils.show(PersonalInformationActivity.this, "出生日期格式不正确");
				} else {// 符合日期格式
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("userticket",
							userTicketStr));
					nameValuePairs.add(new BasicNameValuePair("username",
							nameStr));
					nameValuePairs.add(new BasicNameValuePair("usersex", sexStr));
					nameValuePairs.add(new BasicNameValuePair("userbirthday",
							birthdayStr + " 12:00:00"));
					nameValuePairs.add(new BasicNameValuePair("userqq", qqStr));
					// Requires a connection, plus either uri being null or at least one field
					// differing from the loaded values. When uri is set and nothing changed, the
					// whole block is skipped and nothing happens.
					if (NetUtil.isConnnected(PersonalInformationActivity.this)
							&& (uri == null || !name.equals(nameStr)
									|| !qqStr.equals(qq) || !sex.equals(sexStr)
									|| !birthday.equals(birthdayStr + " 12:00:00"))) {
						// 没有上传头像，修改了个人资料
						if (uri == null
								&& (!name.equals(nameStr) || !qqStr.equals(qq)
										|| !sex.equals(sexStr) || !birthday
										.equals(birthdayStr + " 12:00:00"))) {
							new AddUserInformation("https://shop.example/app/mobile/saveorupdateuserinfo.do",
									nameValuePairs).execute();
							flag = false;
						}
						// 没有修改头像和个人资料
						else if (uri == null && name.equals(nameStr)
								&& qqStr.equals(qq) && sex.equals(sexStr)
								&& birthday.equals(birthdayStr + " 12:00:00")) {
							this.finish();
						}
						// 上传头像
						else {
							flag = true;
							new AddUserInformation("https://shop.example/app/mobile/saveorupdateuserinfo.do",
									nameValuePairs).execute();
						}
					}

				}
			}
			break;
		}
	}

	/*
	 * 根据返回的结果更新资料显示
	 */
	private void setdata(JSONObject result) {

		// The reply is parsed twice: once as MobileItf for its code, then its "data" object as
		// userInfo. Only code "3" fills the screen.
		MobileItf mobileItf = GsonTools.getObject(result.toString(),
				MobileItf.class);
		String code = mobileItf.getCode();
		if (code != null && !"".equals(code)) {
			if (code.equals("3")) {
				try {
					userInformation = GsonTools.getObject(result
							.getJSONObject("data").toString(), userInfo.class);
					if (userInformation != null) {

						name = userInformation.getUserName();
						userNameEdit.setText(name);

						qq = userInformation.getUserQq();
						userQqEdit.setText(qq);
						birthday = userInformation.getuBirthday();
						// The substring offsets require a birthday of at least ten characters in
						// "yyyy-MM-dd" layout, e.g. "1990-05-20 12:00:00" gives "1990", "05" and
						// "20".
						if (!"".equals(birthday) && birthday != null) {
							yearStr = birthday.substring(0, 4);
							monthStr = birthday.substring(5, 7);
							dayStr = birthday.substring(8, 10);

							yearEdit.setText(birthday.substring(0, 4));
							yearInt = Integer.parseInt(yearStr);
							monthEdit.setText(birthday.substring(5, 7));
							dayEdit.setText(birthday.substring(8, 10));
						}
						sexStr = userInformation.getUserSex();
						sex = sexStr;
						// Maps null to "" so the string switch cannot throw; any unmatched code,
						// including "0", shows 保密.
						switch (sexStr == null ? "" : sexStr) {
						case "1":
							sexSelect.setText("男");
							break;
						case "2":
							sexSelect.setText("女");
							break;
						case "3":
							sexSelect.setText("其他");
							break;
						default:
							sexSelect.setText("保密");
							break;
						}
						// The avatar is fetched only when its status is not "1". The URL uses the
						// first three characters of the phone number plus the avatar path. Any
						// exception here, such as a null status or a phone shorter than three
						// characters, is swallowed, and the image view keeps its previous content.
						try {
							if (!userInformation.getUserAvatarStatus().equals(
									"1")) {
								imgUrl = "http://shop.example/app/mobile/downloadh/"
										+ (userInformation.getUserPhone())
												.substring(0, 3)
										+ ".do?uhpath="
										+ userInformation.getUserAvatar();
								ImageLoader.getInstance().displayImage(imgUrl,
										xiangpian, getWholeOptions());
							}
						} catch (Exception e) {

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				userInformation = null;
			}
		}

	}

	/**
	 * Posts the given pairs on a background thread and hands a non-null reply to setdata on the
	 * main thread; a null reply only closes the progress dialog.
	 */
	private class GetUserInformation extends
			AsyncTask<Object, Object, JSONObject> {

		Context context;
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetUserInformation(String url,
				List<BasicNameValuePair> nameValuePairs, Context context) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			this.context = context;
		}

		@Override
		protected JSONObject doInBackground(Object... arg0) {

			JSONObject jSon = NetUtil.getResponseForPost(url, nameValuePairs,
					context);
			return jSon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			super.onPostExecute(result);
			cpddialog.dismiss();
			if (result != null) {
				setdata(result);
			}
		}

	}

	/**
	 * Turns off memory and disk caching, so every display call downloads the image again; RGB_565
	 * uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions getWholeOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) // 包裹控件大小
				.bitmapConfig(Bitmap.Config.RGB_565) // 降低图片的质量，减少内存消耗
				.delayBeforeLoading(0) // 下载前的延迟时间
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置、复位
				.build();
		return options;
	}

	// 显示大头像
	protected void initPopuptWindow() {
		// Opens a full-screen, focusable popup showing the image at imgUrl; imgUrl is set only by
		// setdata when an avatar status allows loading.
		LayoutInflater layoutInflater = (LayoutInflater) PersonalInformationActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = layoutInflater.inflate(
				R.layout.activity_head_image, null, false);

		headImage = (ImageView) popupWindow_view
				.findViewById(R.id.head_image);

		ImageLoader.getInstance().displayImage(imgUrl, headImage,
				getWholeOptions());

		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup closes it; returning false leaves the event unconsumed.
				closePopupWindow();
				return false;
			}
		});
	}

	/**
	 * Acts as a toggle: a second call while the popup exists closes it instead of opening another.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			closePopupWindow();
		} else {
			initPopuptWindow();
		}
	}

	// 关闭大头像框
	private void closePopupWindow() {
		// After dismissing, restores the window alpha to fully opaque and clears the reference, so
		// the next toggle opens a fresh popup.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			android.view.WindowManager.LayoutParams params = getWindow()
					.getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

	// 保存修改头像、资料成功后更新、个人中心显示
	protected void update() {
		// Sends a broadcast with only the "update" action set; LoadPic calls it on code "9" and
		// AddUserInformation on code "5".
		Intent intent = new Intent();
		intent.setAction("update");
		sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 1 is the gallery pick and carries the chosen image in data.
		case 1:
			if (data != null) {
				beginCrop(data.getData());
			}
			break;
		// Request 2 is the camera capture. The photo was written to file through EXTRA_OUTPUT, so
		// data is not read and cropping starts from that file.
		case 2:
			beginCrop(Uri.fromFile(file));
			break;
		// 6709 is handled as the crop screen's result and passed to handleCrop.
		case 6709:
			if (data != null) {
				handleCrop(resultCode, data);
			}
			break;
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by any view close either popup and restore its arrow icon.
		if (sexPopupWindow != null && sexPopupWindow.isShowing()) {
			sexPopupWindow.dismiss();
			sexPopupWindow = null;
			jiantou3.setImageDrawable(getResources().getDrawable(
					R.drawable.personal_my_account_go));
		}
		if (birthdayPopupWindow != null && birthdayPopupWindow.isShowing()) {
			birthdayPopupWindow.dismiss();
			birthdayPopupWindow = null;
			jiantou2.setImageDrawable(getResources().getDrawable(
					R.drawable.personal_my_account_go));
		}
		return super.onTouchEvent(event);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 image scaled to 150x150 and returned inline in
		// the result extras, under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 头像的弹窗
	 */
	private void addImgAlert() {
		// Bottom dialog with three buttons; each closes the dialog before launching its action,
		// and cancel only closes it.
		AlertDialog dlg = new AlertDialog.Builder(
				PersonalInformationActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.add_img);
		window.setGravity(Gravity.BOTTOM);

		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
		Button photoGraph = (Button) dlg.findViewById(R.id.photograph);
		photoGraph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				getImageFromCamera();
			}
		});
		Button photoAlbum = (Button) dlg.findViewById(R.id.photo_album);
		photoAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				getImageFromAlbum();

			}
		});

	}

	/**
	 * 从相册获取图片
	 */
	private void getImageFromAlbum() {
		// Launches a gallery pick filtered to images; the result arrives in onActivityResult as
		// request 1.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * 从拍照获取图片
	 */
	protected void getImageFromCamera() {
		// The camera writes the full image to file instead of returning a thumbnail; the result
		// arrives as request 2.
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		getImageByCamera
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		startActivityForResult(getImageByCamera, 2);
	}

	/*
	 * 选择性别监听事件
	 */
	private void selectSex() {

		View timepickerview1 = LayoutInflater.from(
				PersonalInformationActivity.this).inflate(
				R.layout.sexselect, null);
		// Same bottom, full-width dialog setup as the birthday picker, but with one wheel fed from
		// list.
		final AlertDialog dlg = new AlertDialog.Builder(PersonalInformationActivity.this)
				.create();// 创建消息框
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(timepickerview1);// 绑定消息框
		window.setGravity(Gravity.BOTTOM);// 设置消息框位置

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = dlg.getWindow()
				.getAttributes();

		lp.width = display.getWidth();
		window.setAttributes(lp);

		final ScrollerNumberPicker sex = (ScrollerNumberPicker) timepickerview1
				.findViewById(R.id.sex);

		// 加载性别列表
		sex.setData(list);

		String currentSex = sexSelect.getText().toString().trim();

		// Preselects the row whose label matches the text currently shown, e.g. "女" selects row 2.
		if (!"".equals(currentSex) && currentSex != null) {
			for (int i = 0; i < list.size(); i++) {
				if (currentSex.equals(list.get(i))) {
					sex.setDefault(i);
				}
			}
		}

		sex.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				// Stores the row index as the sex code, e.g. row 2 gives "2", the value setdata
				// maps back to 女; the label is then shown through the handler.
				selectSexStr = list.get(id);
				sexStr = id + "";
				Message msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		});

	}

	/*
	 * 请求网络，更新头像
	 */
	public String multiPart(String fileName, String userTString) {

		String result = new String(""); // 存储处理结果
		// A fixed boundary; the request body must never contain this byte sequence, or the server
		// would split the parts wrongly.
		String BOUNDARY = "---------------------------7db1c523809b2"; // 定义数据分隔线
		File file = new File(fileName);

		// 文件之前的表单数据
		StringBuilder sb = new StringBuilder();
		sb.append("--");
		sb.append(BOUNDARY);
		sb.append("\r\n");
		sb.append("Content-Disposition: form-data; " + "name=\"userticket\"\r\n");
		sb.append("\r\n");
		sb.append(userTString + "\r\n");

		sb.append("--");
		sb.append(BOUNDARY);
		sb.append("\r\n");
		// The filename sent is the full path string passed in, and the part is labeled text/plain
		// whatever the file holds.
		sb.append("Content-Disposition: form-data; name=\"data\"; filename=\""
				+ fileName + "\"" + "\r\n");
		sb.append("Content-Type: " + "text/plain" + "\r\n");
		sb.append("\r\n");
		HttpURLConnection conn = null;
		OutputStream out = null;
		FileInputStream in = null;
		BufferedReader reader = null;
		try {
			byte[] before = sb.toString().getBytes("UTF-8"); // 文件之前的数据
			byte[] after = ("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"); // 最后数据分隔线

			URL url = new URL("https://shop.example/app/mobile/uploaduserhead.do");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST"); // 设置请求方式
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY); // 设置文件类型
			conn.setRequestProperty("HOST", url.getHost()); // 设置服务器的域名:端口
			conn.setDoOutput(true); // 设置请求允许输出
			out = conn.getOutputStream();
			// A leading CRLF goes before the first boundary; multipart parsers treat text before
			// the first boundary as preamble.
			out.write("\r\n".getBytes()); // 写数据到conn.getOutputStream，即传送到服务器
			in = new FileInputStream(file);
			out.write(before); // 把之前的请求数据的唯一标识，写在文件之前
			int len = -1;
			byte[] buf = new byte[1024];
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The CRLF after the file bytes ends the part before the closing boundary, which has
			// the extra "--" suffix.
			out.write("\r\n".getBytes());
			out.write(after); // 数据最后一个分割线
			out.flush();
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream())); // 接受响应的返回值
			System.out.println(conn.getResponseCode());
			String line = null;

			while ((line = reader.readLine()) != null) {
				result += line; // 返回的结果
				System.out.println(line);
				Log.d("jdoe", line);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			closeQuietly(reader);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Accepts null and prints, rather than throws, an IOException, so in a finally block one
	 * failing close does not stop the remaining streams from being closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 异步更新头像
	 */
	private class LoadPic extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... arg0) {

			// Requires photo to be set before execute; handleCrop sets it first. The bitmap is
			// compressed to JPEG at quality 100, copied to a file, and uploaded. On the main
			// thread, code "9" triggers the update broadcast, and any non-empty code shows the
			// server message.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String imagePath = "../mnt/sdcard/Download/userheard.jpg";
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			is = new ByteArrayInputStream(baos.toByteArray());
			// The same path string is written here and passed to multiPart, so the upload reads
			// exactly the file just written.
			files = new File(imagePath);
			System.out.println("" + is + "");
			// Creates the parent directories first, since writing the file needs them to exist.
			if (!files.getParentFile().exists()) {
				files.getParentFile().mkdirs();
			}

			HttpDownloader.inputstreamtofile(is, files);
			return multiPart(imagePath, userTicketStr);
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
			Log.v("result", result);

			MobileItf mobileItf = GsonTools.getObject(result.toString(),
					MobileItf.class);
			// Guards against a reply that did not parse into MobileItf, such as an empty result
			// after a failed upload.
			String code = mobileItf != null ? mobileItf.getCode() : null;
			String msg = mobileItf != null ? mobileItf.getMsg() : null;
			if (code != null && !"".equals(code)) {
				if (code.equals("9")) {
					update();
				}
				ToastUtils.show(PersonalInformationActivity.this, msg);
			}
		}

	}

	/**
	 * Posts profile fields as a form. A reply code of "5" broadcasts the update and refreshes the
	 * date views from yearStr, monthStr and dayStr through the handler; any other code shows the
	 * server message as a toast.
	 */
	private class AddUserInformation extends
			AsyncTask<Object, Object, String> {

		String url;
		List<BasicNameValuePair> nameValuePairs;

		public AddUserInformation(String url,
				List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected String doInBackground(Object... arg0) {

			String jSon = NetUtil.postRequest(url, nameValuePairs);
			return jSon;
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
			Log.v("result", result);
			JSONObject obj = null;
			try {
				// A reply that is not valid JSON leaves obj null, so nothing further happens
				// besides the stack trace.
				obj = new JSONObject(result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (obj != null) {

				try {
					// A reply missing "code" or "msg" throws JSONException, which is caught below,
					// so neither the broadcast nor the toast runs.
					String code = obj.get("code").toString();
					String msg = obj.get("msg").toString();
					if (code.equals("5")) {
						update();
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
					} else {
						ToastUtils.show(PersonalInformationActivity.this, msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void beginCrop(Uri source) {
		Uri destination = Uri.fromFile(file);
		// Crops into the same file used for camera output, as a 150x150 square.
		Crop.of(source, destination, 150, 150).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		// On success, decodes the cropped file, shows it at once and starts the upload. Code 404
		// is treated as a crop error and its message is shown; any other result, such as cancel,
		// does nothing.
		if (resultCode == RESULT_OK) {
			Uri uri = Crop.getOutput(result);
			try {
				photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
				xiangpian.setImageBitmap(photo);
				new LoadPic().execute();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (resultCode == 404) {
			ToastUtils.show(this, Crop.getError(result).getMessage());
		}
	}
}
