/*
 * Screen for creating a new delivery address or editing one passed in as an AddressInfo extra.
 * initView fills the form from that extra or from the saved user and business preferences, then
 * asynchronously fetches the city's business-area list. selectBusiness shows that list in a bottom
 * picker dialog, and saveAddress validates the form and posts it to the server. The system contact
 * picker can fill in the name and phone. These steps share businessCodeStr, the selected names,
 * and two parallel lists filled by getCityList.
 */
package com.u2u.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.AddressInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ParamsValidateUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressCreateActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton orderReturn;
	private LinearLayout select_contact_image;
	private EditText user_name_text, user_phone_text, districtCode;
	private TextView deliveryAddress;
	private Button save;
	private RequestQueue requestQueue;
	private SharedPreferences mySharedPreferences, businessSharedPreferences;
	private CustomProgressDialog cpddialog = null;
	/**
	 * Replaced in initView by the intent extra; null there means create mode, otherwise edit mode.
	 */
	AddressInfo map = new AddressInfo();
	/**
	 * Empty for a new address, or the edited address's id; sent as addCode.
	 */
	private String addCodeStr = "";// 收货地址物理主键代码(修改的时候用到)
	private String userCountryStr = "中国";// 所属国家
	/**
	 * Sent as provinceCode on save and never changed in this class.
	 */
	private String provinceCodeStr = "440000";// 省份代码
	/**
	 * Replaced on save by the cityCode business preference when that key exists.
	 */
	private String cityCodeStr = "441300";// 所属城市
	private String userPhoneStr = "";// 联系电话
	/**
	 * Filled in onResume from the user preferences; while it stays empty, saveAddress opens the
	 * login screen instead of sending.
	 */
	private String userCodeStr = "";// 用户代码
	private String userStr = "";// 紧急联系人
	/**
	 * Business code sent on save. It comes from the edited address, the "code" user preference, or
	 * the picker.
	 */
	private String businessCodeStr = "441300000"; // 商圈代码
	private String districtCodeStr = "";// 详细地址
	private TextView title;
	private String username,usernumber;
	/**
	 * Holds at most one entry, the city name saved in the business preferences.
	 */
	private ArrayList<String> citylist = new ArrayList<String>();
	/**
	 * Parallel to businessCodeList: the name at index i belongs to the code at index i. Both are
	 * appended to by each getCityList response.
	 */
	private ArrayList<String> businessList = new ArrayList<String>();
	private ArrayList<String> businessCodeList = new ArrayList<String>();
	/**
	 * Default city code, replaced in getCityList by the saved cityCode preference.
	 */
	private String cityCode="441300";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.newadress_act);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		orderReturn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		select_contact_image = (LinearLayout) findViewById(R.id.select_contact_image);
		user_name_text = (EditText) findViewById(R.id.user_name_text);
		user_phone_text = (EditText) findViewById(R.id.user_phone_text);
		title = (TextView) findViewById(R.id.midtitle);
		title.setText("新建地址");
		deliveryAddress = (TextView) findViewById(R.id.delivery_address);
		districtCode = (EditText) findViewById(R.id.districtCode);
		save = (Button) findViewById(R.id.save_btn);
	}

	@Override
	protected void initView() {
		requestQueue = Volley.newRequestQueue(this);
		mySharedPreferences = this.getSharedPreferences("user", MODE_PRIVATE);// 登录信息读取
		businessSharedPreferences = getSharedPreferences("business", MODE_PRIVATE);// 商圈信息读取
		orderReturn.setOnClickListener(this);
		select_contact_image.setOnClickListener(this);
		deliveryAddress.setOnClickListener(this);
		save.setOnClickListener(this);
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		String cityName="";
		try {
			// An absent extra yields null, which selects create mode below.
			map = (AddressInfo) this.getIntent().getSerializableExtra("map");
		} catch (Exception e) {
		}
		// cityName feeds the address text in both branches and is the only entry in the city
		// picker.
		if (businessSharedPreferences.contains("cityName")) {
			cityName = businessSharedPreferences.getString("cityName", "");
			citylist.add(cityName);
		}
		if (map != null) {// 修改
			addCodeStr = map.getId();
			user_name_text.setText(map.getAddressee());
			user_phone_text.setText(map.getUserPhone());
			title.setText(getResources().getString(R.string.modify_adress));
			districtCode.setText(map.getAddressDetail());
			// The business name is looked up in the "business" preferences using the business code
			// as the key; a missing key adds "".
			deliveryAddress.setText(map.getPovinceName()+ map.getCityName() 
					+ businessSharedPreferences.getString(map.getBusinessCode(), "")); 
			businessCodeStr= map.getBusinessCode();
		}else{			//新建
			// Create mode uses the user's saved business code, falling back to "441300000". The
			// shown address is built from a fixed province prefix, the city and the business name.
			businessCodeStr = mySharedPreferences.getString("code","441300000");// 默认
			String busname=mySharedPreferences.getString("name", "");// 默认
			deliveryAddress.setText("广东省" + cityName+busname);   //默认地址
		}
		// Fired in both modes; the picker stays unavailable until the response fills the lists.
		getCityList();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the dispatcher threads of the queue created in initView.
		requestQueue.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {  //重新读取用户代码
		super.onResume();
		// Re-read on every resume, so a login finished in LoginActivity (opened from saveAddress)
		// applies when the user returns here.
		mySharedPreferences = this.getSharedPreferences("user", MODE_PRIVATE);// 登录信息读取
		if (mySharedPreferences.contains(LoginJsonClass.USERCODE)) {
			userCodeStr = mySharedPreferences.getString(LoginJsonClass.USERCODE,null);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actinbar_left_btn:
				this.finish();
				break;
			case R.id.select_contact_image:
				// Result arrives in onActivityResult with request code 0.
				startActivityForResult(new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI), 0);
				break;
			case R.id.delivery_address:
				selectBusiness();
				break;
			case R.id.save_btn:
				saveAddress();  //提交保存地址信息
				break;
		}
	}
	/**
	 * 获取城市商圈列表
	 */
	private void getCityList() {
		List<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
		// Only runs with a saved cityCode preference and a network connection; otherwise the lists
		// stay empty and selectBusiness returns at once.
		if (businessSharedPreferences.contains("cityCode")) {
			cityCode=businessSharedPreferences.getString("cityCode","");
			list.add(new BasicNameValuePair("citycode",cityCode));
		if (NetUtil.isConnnected(this)) {
			StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "http://shop.example/shop/mobile/getbzlist.do",
				new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null) {
						Log.v("response", response);
						MobileItf mobileItf=GsonTools.getObject(response, MobileItf.class);
						String code=mobileItf.getCode();
						if (code!=null&&!"".equals(code)) {
							// Code "2" is success here; any other code leaves the lists untouched.
							// The response is parsed twice: once with Gson for the code, and once
							// as a JSONObject for the data array.
							if (code.equals("2")) {
								try {
									JSONObject jsonObject=new JSONObject(response);
									JSONArray jsonarray = jsonObject.getJSONArray("data");
									for (int i = 0; i < jsonarray.length(); i++) {
										Map<String, String> m=new HashMap<String, String>();
										JSONObject js=(JSONObject) jsonarray.get(i);
										// Each element is appended to both lists at the same
										// position, so data [{businessName:A, businessCode:X}]
										// gives businessList[0]=A and businessCodeList[0]=X.
										businessList.add(js.get("businessName").toString());
										businessCodeList.add(js.get("businessCode").toString());
										
									}
								} catch (JSONException e) {
									// A malformed element ends the loop; entries added before it
									// remain.
									e.printStackTrace();
								}
							} 
						}
					}
				}
			},new Response.ErrorListener(){
				// Failures are ignored and the lists stay empty.
				@Override
				public void onErrorResponse(VolleyError error) {					
				}
			}) {
				// Volley sends these as the form body of the POST, reading cityCode at the time
				// the request is built.
				@Override
				protected Map<String, String> getParams()throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("citycode", cityCode);
					return map;
				}
			};	
			requestQueue.add(stringRequest);
		  }
		}
	}
	View addressView;
	/**
	 * 选择城市名称，和商圈
	 */
	private void selectBusiness() {
		// Nothing to pick until getCityList has filled the list.
		if (businessList.isEmpty()) {
			return;
		}
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		// Inflated without a parent and installed as the dialog window's content after show().
		addressView = LayoutInflater.from(this).inflate(R.layout.creataddress_select_business, null);

		final ScrollerNumberPicker cityPicker = (ScrollerNumberPicker) addressView.findViewById(R.id.city);
		final ScrollerNumberPicker bsPicker = (ScrollerNumberPicker) addressView.findViewById(R.id.bussiness);
		final Button ok = (Button) addressView.findViewById(R.id.ok);
		final Button cancel = (Button) addressView.findViewById(R.id.cancel);
		cityPicker.setData(citylist);
		cityPicker.setDefault(0);
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				// Only records the city name; the picker holds at most the one saved city.
				selectCity = cityPicker.getSelectedText();
				if (selectCity != null && selectCity.equals(""))
					return;
			}

		});
		bsPicker.setData(businessList);
		bsPicker.setDefault(0);
		selectBus = businessList.get(0);
		// Preselects the row whose code equals businessCodeStr, so editing opens at the saved
		// area; if none matches, row 0 stays selected.
		for (int i = 0; i < businessCodeList.size(); i++) {
			if (businessCodeList.get(i).equals(businessCodeStr)) {
				bsPicker.setDefault(i);
				selectBus = businessList.get(i);
			}
		}
		
		selectCity=citylist.get(0);
		bsPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				selectBus = bsPicker.getSelectedText();
				// The picker row id indexes businessCodeList, matching that row's position in
				// businessList.
				businessCodeStr = businessCodeList.get(id);
				if (selectBus != null && selectBus.equals(""))
					return;
			}

		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// OK only changes the shown text; the code that gets saved is businessCodeStr.
				deliveryAddress.setText("广东省"+selectCity + selectBus);
				dlg.dismiss();

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// Content is set after show() because AlertDialog builds its own layout when first shown,
		// which would replace a view set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(addressView);
		window.setGravity(Gravity.BOTTOM);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		// Full display width, so the bottom-anchored sheet spans the screen.
		lp.width = (int) display.getWidth();
		window.setAttributes(lp);
	}
	/**
	 * Names of the last picked city and business, used for the address text.
	 */
	private String selectCity, selectBus;  //记录当前的选择的地址
	/**
	 * 保存地址信息
	 */
	private void saveAddress() {
		// Checks run in order: empty fields, then phone format, then login.
		districtCodeStr = districtCode.getText().toString().trim();
		username=user_name_text.getText().toString().trim();
		// Spaces are removed, so "138 0000 0000" is checked and sent as "13800000000".
		userPhoneStr=removeAllSpace(user_phone_text.getText().toString().trim());
		if (districtCodeStr.equals("") || username.equals("")|| userPhoneStr.equals("")) {
			ToastUtils.show(this, "请完善地址信息");
			return;
		}
		 if (!ParamsValidateUtil.isMobileNO(userPhoneStr)) {
				ToastUtils.show(this, R.string.phone_error_hint);
				return;
		} 
		 // Not logged in: opens login and sends nothing; onResume picks up the user code, and the
		 // user must press save again.
		 if ("".equals(userCodeStr)) {   
		    	openActivity(LoginActivity.class);
		 } else {
		    	 if (businessSharedPreferences.contains("cityCode")) {
		 			cityCodeStr=businessSharedPreferences.getString("cityCode","");
		 		 }
			 
			StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://shop.example/shop/mobile/saveorupdateadd.do",
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null) {
						Log.v("response", response);
						MobileItf mobileItf=GsonTools.getObject(response, MobileItf.class);
						String code=mobileItf.getCode();
						String message=mobileItf.getMsg();
						if (code!=null&&!"".equals(code)) {
							// On success, notifies listeners and closes. Any non-empty code shows
							// the server's message, whether or not it was success.
							if (code.equals("2")) {
								sendnews();
								finish();
							}
							ToastUtils.show(AddressCreateActivity.this, message);
						}
					}
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {			
					// Network errors, timeouts and error statuses all show this fixed message.
					ToastUtils.show(AddressCreateActivity.this, "保存失败");
				}
			}) {
			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("addCode", addCodeStr);  //地址主键代码
				// The country is sent as a fixed string.
				map.put("userCountry", "China"); //所属国家
				map.put("provinceCode", provinceCodeStr); //省编码 
				map.put("cityCode",cityCodeStr);//城市代码
				map.put("businessCode",businessCodeStr);  //商圈代码
				map.put("addressDetail",districtCodeStr); //详细地址
				map.put("userPhone", userPhoneStr); //联系电话
				map.put("userCode",userCodeStr); //用户代码
				map.put("addressee",username); //联系人
				return map;
			}
			};	
			requestQueue.add(stringRequest);		 
		 }
	}
	/**
	 * 去掉字符串间的所有空格
	 * @param str
	 * @return
	 */
	public String removeAllSpace(String str) {
		// Removes only plain spaces; tabs and other whitespace remain, so "138 0000" becomes
		// "1380000".
		String strs=str.replace(" ", "");    
		return strs;
	}
	/**
	 * 回调 从系统读取联系人
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("requestCode", requestCode + "");
		Log.v("resultCode", resultCode + "");
		Log.v("data", data + "");
		// Only the contact pick uses startActivityForResult here, so requestCode is not checked.
		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// Reads every phone row for the contact id, and the loop keeps the last one, so a
				// contact with several numbers fills in the last number returned.
				Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
				while (phone.moveToNext()) {
					usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				phone.close();
				// A contact with no numbers leaves the phone field unchanged.
				if (usernumber != null) {
					user_phone_text.setText(removeAllSpace(usernumber.trim()));
				}
				user_name_text.setText(username);
			} else {
				ToastUtils.show(AddressCreateActivity.this, "此联系人手机号码不正确");
			}

			// Build.VERSION.SDK is the API level as a string. Below 14 the managed cursor is
			// closed here; from 14 on it is left to the activity.
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}
		}
	}
	
    /**
     * Receivers registered for the action "address" are told that an address was saved.
     */
    private void sendnews(){
    	Intent intent =new Intent();
    	intent.setAction("address");
    	this.sendBroadcast(intent);
    }
	
}
