/*
 * Drives phone-number sign-up. The user asks for an SMS verification code, then submits phone,
 * password, code and a business code. Three text watchers keep flags that decide whether the
 * register button can be clicked, and a 90-second countdown locks the code button once a code has
 * been sent. Each network call runs in an AsyncTask that shows the shared progress dialog, fetches
 * off the UI thread and passes the reply to a parser method back on the UI thread. A successful
 * registration either opens the coupons screen, or, when the reply carries couponMoney, shows a
 * popup whose image logs the user in; that login fetches user info and may report the app version
 * before moving on.
 */
package com.u2u.activity;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.BPUtil;
import com.u2u.utils.GetJsonStringUtils;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ParamsValidateUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, register, get-code and agreement-detail views; onClick
 * dispatches on the view id.
 */
public class RegisterActivity extends ActivityGroup implements View.OnClickListener {
	private TextView title;
	private Intent intent;
	private EditText reg_pwd, reg_phone, verification_code;

	private TextView register_agreement,registerAgreeDetail;

	private ImageView agree;

	private Button btnRegister, btnAddCode;
	private ProgressDialog mypDialog = null;
	private CustomProgressDialog cpddialog=null;

	private SharedPreferences versionShaPreferences;
	
	private SharedPreferences collectionsharedPreferences;
	private SharedPreferences cartSharedPreferences;
	// 发送更新广播
	protected void update() {
		Intent intent=new Intent();  
        intent.setAction("update");  
        sendBroadcast(intent); 
        finish();
	}

	/**
	 * Holds the "status" value from the "version" preferences, read in initView. When it is empty,
	 * setdata reports the app version. Any other value sends the user straight to the coupons
	 * screen.
	 */
	private String statuesApp = "";
	//限制点击重复
	private TimeCount timeCount;
	/**
	 * Coupon popup, built lazily by getPopupWindow; closePopupWindow sets it back to null, so the
	 * next call builds a fresh one.
	 */
	private PopupWindow popupWindow;

	private String returnStr;
	private String regPhoneStr;
	private String regPwdStr1;
	private String codeStr;
	private String couponMoney;
	private Map<String, String> map = new HashMap<String, String>();
	private JSONObject codeJson = new JSONObject();


	// 注册协议
	private boolean agreeFlag = true;
	// 业务类型
	private String bcode = "441300000";

	/**
	 * The "user" preferences: they supply the business code at start-up and receive the ticket,
	 * phone and user code after login.
	 */
	private SharedPreferences mySharedPreferences;
	// 数据库
	private SQLiteDatabase db;
	private String userticektStr;
	
	private String openid;
	private String platForm;
	
	
	/**
	 * Each flag records whether its field (phone, password, verification code) is non-empty;
	 * checkButtonClick enables register only when all three are true.
	 */
	private boolean  userFlag=false;
	private boolean  pwdFlag=false;
	private boolean  codeFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// 得到屏幕的属性类
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕的宽
		int srceenWidth = dm.widthPixels;
		// 屏幕的高
		int srceenHeight = dm.heightPixels;


		// Views must be bound by findViewById before initView attaches listeners to them, or those
		// fields would still be null.
		setContentView(R.layout.register_act);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer touch the code button once the activity is
		// gone.
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * Broadcasts "updateCart" but, unlike update(), does not finish the screen.
	 */
	protected void updateCart() {
		Intent intent=new Intent();  
        intent.setAction("updateCart");  
        sendBroadcast(intent); 
	}
	


	private LinearLayout lly;
	private ImageButton isphoneback;
	// 查找控件
	private void findViewById() {
		title = (TextView) findViewById(R.id.midtitle);
		intent = new Intent();
		isphoneback = (ImageButton) findViewById(R.id.actinbar_left_btn);
		btnRegister = (Button) findViewById(R.id.register);
		btnAddCode = (Button) findViewById(R.id.addCode);
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		resources = getBaseContext().getResources();
		// 90 000 ms in 1 000 ms steps: after a code is sent, the code button stays locked for 90
		// ticks.
		timeCount = new TimeCount((long) (1000 * 90.0), 1000);
		
		register_agreement = (TextView) findViewById(R.id.register_agreement);

		agree = (ImageView) findViewById(R.id.agree);

		reg_phone = (EditText) findViewById(R.id.reg_phone);
		reg_pwd = (EditText) findViewById(R.id.reg_pwd);
		verification_code = (EditText) findViewById(R.id.verification_code);
		
		// Made non-cancelable so it cannot be dismissed while a request runs; each AsyncTask shows
		// it before its request and dismisses it afterwards.
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		registerAgreeDetail=(TextView) findViewById(R.id.register_agree_detail);
		usernameLv=(LinearLayout) findViewById(R.id.username_lv);
		passwordLv=(LinearLayout) findViewById(R.id.password_lv);
	}
	private LinearLayout bgbgbgbg;
    private Resources resources;
	private ImageView imageView1;
	private LinearLayout passwordLv,usernameLv;	
	private void initView() {
		versionShaPreferences=this.getSharedPreferences("version", MODE_PRIVATE);
		// "status" exists only after SendVerSion has stored "1", so on a first registration
		// statuesApp stays empty.
		if (versionShaPreferences.contains("status")) {
			statuesApp = versionShaPreferences.getString("status", "");
		}
		db = ShoppingTrolleyDBHelper.getInstance(RegisterActivity.this)
				.getWritableDatabase();
		collectionsharedPreferences = this.getSharedPreferences("collection",
				MODE_PRIVATE);
		cartSharedPreferences = this.getSharedPreferences("carts", MODE_PRIVATE);
		mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// The default matches the field's initial value, so bcode changes only when a code is
		// stored under "code".
		if (mySharedPreferences.contains("code")) {
			bcode = mySharedPreferences.getString("code", "441300000");
		}
		
		isphoneback.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnAddCode.setOnClickListener(this);
		registerAgreeDetail.setOnClickListener(this);

		register_agreement.setMovementMethod(LinkMovementMethod.getInstance());

		
		// Toggles agreeFlag and swaps the checkbox image. agreeFlag starts true, so the first tap
		// withdraws agreement and check() then refuses to register.
		agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (agreeFlag) {
					agreeFlag = false;
					agree.setImageBitmap(BPUtil.readBitMap(RegisterActivity.this, R.drawable.select01));
				
				} else {
					agreeFlag = true;
					agree.setImageBitmap(BPUtil.readBitMap(RegisterActivity.this, R.drawable.select02));
				
				}
			}
		});
		
		reg_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty phone field turns the get-code button off and greys it. Unlike the
				// other two watchers, spaces are not stripped here, so a phone field of only
				// spaces counts as filled.
				if (TextUtils.isEmpty(reg_phone.getText().toString())) {
					userFlag=false;
					checkButtonClick();
					btnAddCode.setClickable(false);
					btnAddCode.setBackgroundColor(getResources().getColor(R.color.act_bkg));
					btnAddCode.setTextColor(getResources().getColor(R.color.hint_color));
				}else {
					userFlag=true;
					checkButtonClick();
					btnAddCode.setClickable(true);
					btnAddCode.setBackgroundColor(getResources().getColor(R.color.dark_btn));
					btnAddCode.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		reg_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are removed before the empty test, so a password of "  " leaves pwdFlag
				// false and register stays disabled.
				if (TextUtils.isEmpty(reg_pwd.getText().toString().replaceAll(" ", ""))) {
					pwdFlag=false;
					checkButtonClick();
				}else {
					pwdFlag=true;
					checkButtonClick();
				}
			}
		});
		verification_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(verification_code.getText().toString().replaceAll(" ", ""))) {
					codeFlag=false;
					checkButtonClick();
				}else {
					codeFlag=true;
					checkButtonClick();
				}
			}
		});
		// A focused field switches its row to vertical. When focus leaves, the row returns to
		// horizontal only if the field is empty; a filled field stays vertical.
		reg_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (view.hasFocus()) {
					usernameLv.setOrientation(LinearLayout.VERTICAL);
				}else if (TextUtils.isEmpty(reg_phone.getText().toString().replaceAll(" ", ""))) {
					usernameLv.setOrientation(LinearLayout.HORIZONTAL);
				}
			}
		});
		reg_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (view.hasFocus()) {
					passwordLv.setOrientation(LinearLayout.VERTICAL);
				}else if (TextUtils.isEmpty(reg_pwd.getText().toString().replaceAll(" ", ""))) {
					passwordLv.setOrientation(LinearLayout.HORIZONTAL);
				}
			}
		});
		// Sets the starting orientation from the phone field's content, because the focus listener
		// reacts only to focus changes.
		if (TextUtils.isEmpty(reg_phone.getText().toString().replaceAll(" ", ""))) {
			usernameLv.setOrientation(LinearLayout.HORIZONTAL);
		}else {
			usernameLv.setOrientation(LinearLayout.VERTICAL);
		}
		// Extras from the starting intent; either may be null. The popup image's click sends them
		// only when platForm is non-empty.
		Intent intent = getIntent();
		openid = intent.getStringExtra("openid");
		platForm = intent.getStringExtra("platForm");
	}
	
	/**
	 * Called by every watcher after it updates its flag, so the button state always reflects the
	 * latest flags. When any flag is false, the button is both unclickable and recoloured.
	 */
	private void checkButtonClick() {
		if (userFlag&&pwdFlag&&codeFlag) {
			btnRegister.setClickable(true);
			btnRegister.setBackgroundColor(getResources().getColor(R.color.dark_btn));
		}else{
			btnRegister.setClickable(false);
			btnRegister.setBackgroundColor(getResources().getColor(R.color.new_login_line));
		}
		
	}

	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();


	/**
	 * Handles the four views wired in initView; any other id falls through to default and does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addCode:
			regPhoneStr = reg_phone.getText().toString();
			// The phone format is checked before any request. When the device is offline nothing
			// is sent and no message is shown.
			if (regPhoneStr == null || !ParamsValidateUtil.isMobileNO(regPhoneStr)) {
				
				ToastUtils.show(this, "请输入正确的手机号码");
			} else {
				// The body is a form-encoded string, with the phone number appended exactly as
				// typed.
				String data = "userphone=" + regPhoneStr;
				if (NetUtil.isConnnected(this)) { 
					MyGetCode myGetCode = new MyGetCode("https://shop.example/shop/mobile/getverificationcode.do", data);
					myGetCode.execute();
				}
			}
			break;
		case R.id.register:
			regPhoneStr = reg_phone.getText().toString();
			regPwdStr1 = reg_pwd.getText().toString();
			codeStr = verification_code.getText().toString();
			// check() must pass first; the stored bcode is then sent as businessCode with the
			// phone, password and code.
			if (check()) {
				String data = "userphone=" + regPhoneStr + "&userpwd="
						+ regPwdStr1 + "&verificationcode=" + codeStr
						+ "&businessCode=" + bcode;
				if (NetUtil.isConnnected(this)) {
					
					UserGegister userGegister = new UserGegister("https://shop.example/shop/mobile/createuser.do", data);
					userGegister.execute();
					
				}
			}
			break;
		case R.id.register_agree_detail:
			Intent intent=new Intent(this,RegisterAgreeTextActivity.class);
			startActivity(intent);
			break;
		case R.id.actinbar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Broadcasts "ExitApp" and then calls super.finish(); every path that leaves after a
	 * successful sign-up uses it.
	 */
	protected void myExit() {
			Intent intent=new Intent();
			intent.setAction("ExitApp");
			sendBroadcast(intent);
			super.finish();
	}
	/**
	 * Runs the checks in order and toasts only the first failure. For example, a valid phone with
	 * an empty password shows pwd_null_hint and never reaches the code or agreement checks. An
	 * empty code has no message of its own; it fails isCodeNo.
	 */
	private boolean check() {
		// 做预输入框验证
		boolean success = false;
		if (regPhoneStr.equals("")) {
			ToastUtils.show(this, R.string.phone_null_hint);
		} else if (!ParamsValidateUtil.isMobileNO(regPhoneStr)) {
			ToastUtils.show(this, R.string.phone_error_hint);
		} else if (regPwdStr1.equals("")) {
			ToastUtils.show(this, R.string.pwd_null_hint);
		} else if (!ParamsValidateUtil.isPassWordNo(regPwdStr1)) {
			ToastUtils.show(this, R.string.pwd_error_hint);
		} else if (!ParamsValidateUtil.isCodeNo(codeStr)) {
			ToastUtils.show(this, R.string.yzm_error_hint);
		} else if (!agreeFlag) {
			ToastUtils.show(this, "请选择同意注册协议");
		} else {
			success = true;
		}

		return success;

	}

	// 获取结果处理 
	private void getCode(String result) {
		// On reply code "5", the countdown starts and the code field is enabled and shown. A null
		// or empty code shows nothing; any other non-empty code only toasts msg.
		MobileItf mobileItf = GsonTools.getObject(result.toString(),MobileItf.class);
		String code = mobileItf.getCode();
		String msg = mobileItf.getMsg();
		if (code == null || "".equals(code)) {
		} else {
			if (code.equals("5")) {

				timeCount.start();
				verification_code.setEnabled(true);
				verification_code.setVisibility(View.VISIBLE);
			} 
			ToastUtils.show(this, msg);
		}
	}

	/**
	 * Parses the registration reply. A null or empty code is ignored. Any other code toasts msg,
	 * and code "5" also chooses the next screen.
	 */
	private void register(String result) {
		MobileItf mobileItf = GsonTools.getObject(result.toString(),
				MobileItf.class);
		String code = mobileItf.getCode();
		String msg = mobileItf.getMsg();

		if (code==null||"".equals(code)) {

		} else {
			JSONObject jsonObject;
			try {
				// The reply is parsed again as a raw JSONObject only to test for the couponMoney
				// key. A parse failure is printed and skips both the next step and the toast.
				jsonObject = new JSONObject(result);
				if (code.equals("5")) {
					if (jsonObject.has("couponMoney")) {						
						// With couponMoney the user stays on this screen and sees the coupon
						// popup; without it they go directly to the coupons screen.
						getPopupWindow();
					} else {
						Intent intent = new Intent(this, CouponsActivity.class);
						startActivity(intent);
						myExit();
					}
				}
				ToastUtils.show(this, msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the coupon popup over the whole window and wires its close button and image.
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_register_hint, null);
		ImageView headimage=(ImageView) popupWindow_view.findViewById(R.id.head_image);
		ImageView closePopuwindow=(ImageView) popupWindow_view.findViewById(R.id.closePopuwindow);
		// 得到屏幕的属性类
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕的宽
		int srceenWidth = dm.widthPixels;
		headimage.setImageBitmap(BPUtil.readBitMap(this, R.drawable.coupon_register_hint_bkg));
		// A square image two thirds of the screen width: on a 1080-pixel-wide screen, 2*1080/3 =
		// 720, so it is 720 by 720.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2*srceenWidth/3, 2*srceenWidth/3);
		headimage.setLayoutParams(params);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		// 设置窗口的背景色为透明的颜色
		ColorDrawable dw = new ColorDrawable(0x1ffffff);
		popupWindow.setBackgroundDrawable(dw);
		// 设置窗口的动画，这里的动画是我们自己写的xml文件，并非是系统提供的动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
		
		// 所在布局
		View ve = getWindow().getDecorView();
		// Anchored to the decor view with CENTER and zero offsets, so it sits over the whole
		// window.
		popupWindow.showAtLocation(ve, Gravity.CENTER, 0, 0);
		
		// Closing hands the phone and password to LoginActivity as extras, then exits through
		// myExit.
		closePopuwindow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
				intent.putExtra(LoginJsonClass.USERPHONE, regPhoneStr);
				intent.putExtra("pwd", regPwdStr1);
				startActivity(intent);
				myExit();
			}
		});
		// Tapping the image logs in with the just-registered phone and password. openid and
		// platfrom are added only when platForm is non-empty, and MyGetJson passes the reply to
		// getdata.
		headimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (NetUtil.isConnnected(RegisterActivity.this)) {
					String data="";
					if (platForm!=null&&!"".equals(platForm)) {
						data = "userphone=" + regPhoneStr + "&userpwd=" + regPwdStr1+"&openid="+openid+"&platfrom="+platForm;
		
					}else {
						data = "userphone=" + regPhoneStr + "&userpwd=" + regPwdStr1;
		
					}
					MyGetJson myGetJson=new MyGetJson("https://shop.example/shop/mobile/authlogin.do", data);
					myGetJson.execute();
				}
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}
	
	/**
	 * Works as a toggle: an existing popup is closed, and otherwise a new one is built and shown.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			closePopupWindow();
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * Only a showing popup is dismissed and cleared. The window alpha is reset to 1 at the same
	 * time.
	 */
	private void closePopupWindow() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1;
			getWindow().setAttributes(params);
		}
	}

	/**
	 * Handles the login reply from the popup. A null reply or a JSON error shows the network error
	 * toast.
	 */
	private void getdata(String result) {
		try {
			if (result != null) {
				JSONObject json = new JSONObject(result);
				String code_0 = (String) json.get(LoginJsonClass.CODE);
				// Code "0" means success: the ticket, create and end times and phone are committed
				// to the user preferences before anything else.
				if (code_0.equals("0")) {
					JSONObject loginData = (JSONObject) json
							.get("data");
					userticektStr = loginData.get(LoginJsonClass.TICKET)
							.toString();
					SharedPreferences.Editor edit = mySharedPreferences.edit();
					edit.putString(LoginJsonClass.TICKET, loginData
							.get(LoginJsonClass.TICKET).toString());
					edit.putString(LoginJsonClass.CREATETIME, loginData
							.get(LoginJsonClass.CREATETIME).toString());
					edit.putString(LoginJsonClass.ENDTIME,
							loginData.get(LoginJsonClass.ENDTIME).toString());
					edit.putString(LoginJsonClass.USER_PHONE, regPhoneStr);
					edit.commit();
					ToastUtils.show(this, (String) json.get(LoginJsonClass.MSG));
					// User info needs a non-empty ticket. The request starts before update()
					// finishes this screen, and setdata still handles its reply.
					if (!userticektStr.equals("")) {
						List<BasicNameValuePair> listParams = new ArrayList<BasicNameValuePair>();
						listParams
								.add(new BasicNameValuePair("userticket",
										userticektStr));
						if (NetUtil.isConnnected(this)) {
							GetUserInformation geUserInformation = new GetUserInformation(
									"https://shop.example/shop/mobile/getuserinfo.do",
									listParams, this);
							geUserInformation.execute();
						}
					}
					closePopupWindow();
					update();
				} else {
					// On any other code, the dialog is dismissed and the server's message is
					// shown; the popup stays open for another try.
					cpddialog.dismiss();
					ToastUtils.show(this, (String) json.get(LoginJsonClass.MSG));
				}
			} else {
				ToastUtils.show(this, this.getResources().getString(
						R.string.net_error_hint));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.show(this, this.getResources().getString(
					R.string.net_error_hint));
		}
	}

	/**
	 * Handles the user-info reply. Only code "3" acts: it stores the user code and then either
	 * reports the app version or opens the coupons screen.
	 */
	private void setdata(JSONObject result) {
		MobileItf mobileItf = GsonTools.getObject(result.toString(),
				MobileItf.class);
		String code = mobileItf.getCode();
		if (code == null || "".equals(code)) {

		} else {
			if (code.equals("3") || "3".equals(code)) {
				SharedPreferences.Editor edit = mySharedPreferences.edit();
				JSONObject data;
				try {
					data = (JSONObject) result.get("data");
					edit.putString(LoginJsonClass.USERCODE,
							data.getString(LoginJsonClass.USERCODE)).commit();
					
					// An empty statuesApp means the version was never reported. Records and
					// message status are saved, and versionMessage is sent as "0," followed by
					// versionName. SendVerSion then moves on to the coupons screen.
					if ("".equals(statuesApp)) {
						PackageManager manager= null; 
						PackageInfo info = null;
						manager = this.getPackageManager();
						try {
							info = manager.getPackageInfo(this.getPackageName(), 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						edit.putString(LoginJsonClass.RECORDS,
								data.getString(LoginJsonClass.RECORDS)).commit();
						edit.putString(LoginJsonClass.MSGSTATUS,
								data.getString(LoginJsonClass.MSGSTATUS)).commit();
						String numberNow=info.versionName;
						List<BasicNameValuePair> pa=new ArrayList<BasicNameValuePair>();
						pa.add(new BasicNameValuePair("userCode", data.getString(LoginJsonClass.USERCODE)));
						pa.add(new BasicNameValuePair("versionMessage", "0,"+numberNow));
						Log.v("pa", ""+pa);
						SendVerSion sendVerSion=new SendVerSion("http://shop.example/shop/mobile/updateuserappversion.do", pa);
						sendVerSion.execute();
					}else {
						Intent intent=new Intent(this,CouponsActivity.class);
						startActivity(intent);
						myExit();
					}
					
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts the ticket pairs with the context through NetUtil. A null result shows the network
	 * error toast; anything else goes to setdata.
	 */
	private class GetUserInformation extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;
		Context context;

		public GetUserInformation(String url,
				List<BasicNameValuePair> nameValuePairs, Context context) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			this.context = context;
		}
		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil
					.getResponseForPost(
							"https://shop.example/shop/mobile/getuserinfo.do",
							nameValuePairs, context);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				setdata(result);
			} else {
				ToastUtils.show(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.net_error_hint));
			}
		}
	}
	

	
	/**
	 * Locks the get-code button while counting down and unlocks it at the end; getCode starts it
	 * and onDestroy cancels it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长，和计时的时间间隔
		}
		
		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button's text and colours and makes it clickable, so another code can
			// be requested.
			btnAddCode.setTextColor(resources.getColor(R.color.white));
			btnAddCode.setBackgroundResource(R.color.black);
			btnAddCode.setText(R.string.register_normal_own_card);
			btnAddCode.setClickable(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button unclickable, so phone-field edits during the countdown
			// cannot turn it back on for long.
			btnAddCode.setTextColor(resources.getColor(R.color.logintitle_coler));
			btnAddCode.setClickable(false);
			btnAddCode.setBackgroundResource(R.color.act_bkg);
			// Integer division gives whole seconds: at 89 500 ms the button reads 89（S）.
			btnAddCode.setText(millisUntilFinished / 1000 + "（S）");
		}
	}

	// 获取验证码
	private class MyGetCode extends AsyncTask<Object, Object, String> {

		String url;
		String data;

		public MyGetCode(String url, String data) {
			this.url = url;
			this.data = data;
		}

		/**
		 * Runs off the UI thread. URL and IO failures are printed and return null, which
		 * onPostExecute reports as a network error.
		 */
		@Override
		protected String doInBackground(Object... params) {
			String returnString = null;

			try {
				returnString = GetJsonStringUtils.getJsonString(url, data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return returnString;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cpddialog.show();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes on failure too.
			cpddialog.dismiss();
			if (result != null) {
				 Log.v("result", result);
				 getCode(result);

			} else {
				ToastUtils.show(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.net_error_hint));
			}
		}
	}

	/**
	 * Same flow as MyGetCode, but a non-null reply goes to register.
	 */
	private class UserGegister extends AsyncTask<Object, Object, String> {
		String url;
		String data;

		public UserGegister(String url, String data) {
			this.url = url;
			this.data = data;
		}

		@Override
		protected String doInBackground(Object... params) {
			String returnString = null;
			try {
				returnString = GetJsonStringUtils.getJsonString(url, data);
			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
			return returnString;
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
				register(result);
			} else {
				 ToastUtils.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.net_error_hint));
			}
		}
	}
	
	/**
	 * Unlike the other string tasks, a null reply is still passed on, because getdata shows the
	 * network error itself.
	 */
	private class MyGetJson extends AsyncTask<Object, Object, String> {
		String url;
		String data;
		public MyGetJson(String url, String data) {
			this.url = url;
			this.data = data;
		}
		@Override
		protected String doInBackground(Object... params) {
			String returnString = null;
			try {
				returnString = GetJsonStringUtils.getJsonString(url, data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return returnString;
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

			getdata(result);
		}
	}
	/**
	 * Reports the app version. Whatever the reply, it ends by leaving for the coupons screen.
	 */
	private class SendVerSion extends AsyncTask<Object, Object, JSONObject>{
		String url;
		List<BasicNameValuePair> nameValuePairs;
		
		public SendVerSion(String url, List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}
		@Override
		protected JSONObject doInBackground(Object... params) {
			
			return NetUtil.getResponseForPost(url, nameValuePairs);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			
			if (result!=null) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(),MobileItf.class);
				String code = mobileItf.getCode();
				if (code != null && !"".equals(code)) {
					// Status "1" is stored only on code "0", so later registrations on this device
					// skip the version report.
					if (code.equals("0")) {
						 versionShaPreferences.edit().putString("status", "1").commit();						 
					}
				}
			}else {
				ToastUtils.show(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.net_error_hint));
			}
			// Whatever the outcome, including a null reply, the user goes to the coupons screen
			// and myExit broadcasts the exit action.
			Intent intent=new Intent(RegisterActivity.this,CouponsActivity.class);
			startActivity(intent);
			myExit();
		}
	}
	
}
