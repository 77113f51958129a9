/*
 * Creates or edits a delivery address. In edit mode the form is filled from an AddressInfo passed
 * as the "map" intent extra; otherwise it is filled from the "user" and "business" preferences. A
 * business list for the cached city is requested as soon as the views are set up. Tapping the
 * address opens a hint dialog and then a bottom picker, which sets businessCodeStr and the shown
 * address text. Saving validates the form, posts the address, then posts a state update for the
 * returned id; when that reply's code is "3" it broadcasts action "address" and closes. The
 * contact button fills the name and phone from the device contacts.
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
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *修改地址和新建地址界面
 */
public class AddressSelectCreateActivity extends  BaseActivity implements OnClickListener {
	
	private ImageButton orderReturn;
	private TextView deliveryAddress;//城市点击选择
	private TextView title;//标题栏
	private LinearLayout select_contact_image;//手机通讯录的选择
	private EditText user_name_text;//用户名称编辑框
	private EditText user_phone_text;//用户电话编辑框
	
	private EditText districtCode;//配送区域简称
	private String  username;
	private String usernumber;
	private String userTicket;
	
	private Button  save;
	private RequestQueue requestQueue;
	
	private SharedPreferences mySharedPreferences;
	private SharedPreferences businessSharedPreferences;
	private CustomProgressDialog cpddialog = null;
	
	/**
	 * Replaced in initView by the intent's "map" extra. When that extra is absent this becomes
	 * null, and initView uses that null to tell creating from editing.
	 */
	AddressInfo map = new AddressInfo();
	View addressView;
	
	/**
	 * Stays empty when creating and holds the existing id when editing; it is sent as addCode
	 * either way.
	 */
	private String  addCodeStr= "";//地址ID(修改是会用到)
	private String  userCountryStr="中国";//所在国家
	/**
	 * Never reassigned in the shown code, so it is always sent unchanged as provinceCode.
	 */
	private String  provinceCodeStr="440000";//所在省份6位
	/**
	 * Overwritten from the "business" preference "cityCode" in getCityList and again in
	 * saveAddress whenever that key exists.
	 */
	private String  cityCodeStr="441300";//所在城市6位
	private String  userPhoneStr="";//用户手机
	private String  userCodeStr="";//用户ID
	private String  userStr="";//所在园区
	/**
	 * Overwritten by the edited address's code, by the "user" preference "code" in create mode,
	 * and by each business-picker selection.
	 */
	private String  businessCodeStr = "441300000";
	private  String  districtCodeStr="";//门牌号
	
	/**
	 * Gets at most one entry: the cached city name, added only when the "business" preferences
	 * hold cityName.
	 */
	private ArrayList<String> citylist = new ArrayList<String>(); 
	 /**
	  * Filled by getCityList in step with businessCodeList, so index i of one matches index i of
	  * the other; showBusinessDialog relies on that pairing.
	  */
	 private ArrayList<String> businessList = new ArrayList<String>(); 
	 private ArrayList<String> businessCodeList = new ArrayList<String>(); 
	  
	  
	  /**
	   * Texts from the two pickers, combined into the address line when the picker's ok button is
	   * pressed.
	   */
	  private String selectBus;
	  private String selectCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		
		setContentView(R.layout.newadress_act);
		// findViewById must run first, because initView sets listeners and text on the views it
		// looks up.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		orderReturn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		select_contact_image = (LinearLayout) findViewById(R.id.select_contact_image);
		user_name_text = (EditText) findViewById(R.id.user_name_text);
		user_phone_text = (EditText) findViewById(R.id.user_phone_text);
		
		//修改地址用到
		title=(TextView) findViewById(R.id.midtitle);
		// Default title; initView replaces it with the modify string when an address was passed
		// in.
		title.setText("新建地址");
		deliveryAddress=(TextView) findViewById(R.id.delivery_address);
		districtCode=(EditText) findViewById(R.id.districtCode);
		
		save=(Button) findViewById(R.id.save_btn);
	}

	@Override
	protected void initView() {
		// This queue serves all three requests on the screen and is stopped in onDestroy.
		requestQueue=Volley.newRequestQueue(this);
		
		mySharedPreferences=getSharedPreferences("user", MODE_PRIVATE);
		
		orderReturn.setOnClickListener(this);
		select_contact_image.setOnClickListener(this);
		deliveryAddress.setOnClickListener(this);
		
		save.setOnClickListener(this);
		
		cpddialog=CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		
		 // Any failure here is swallowed, and map keeps whatever value it had.
		 try{
			  map=(AddressInfo) getIntent().getSerializableExtra("map");
				  }catch(Exception e){
					  
				  }
		 
		 businessSharedPreferences = getSharedPreferences("business",MODE_PRIVATE);
			if (businessSharedPreferences.contains("cityName")) {
				String cityName = businessSharedPreferences.getString("cityName","");
				citylist.add(cityName.toString());
			}
		 //用于修改地址时传过来的地址数据
		 if(map!=null){
			 
			 addCodeStr=map.getId();
			 
			 user_name_text.setText(map.getAddressee());
			 user_phone_text.setText(map.getUserPhone());
			 title.setText(getResources().getString(R.string.modify_adress));
			 
			 districtCode.setText(map.getAddressDetail());
			 // Builds the shown text from the province and city names plus the business name
			 // stored in the "business" preferences under the business code as key, or "" when
			 // that key is missing.
			 deliveryAddress.setText(map.getPovinceName()+ map.getCityName()
					 +businessSharedPreferences.getString(map.getBusinessCode(), "")
					 );
			 businessCodeStr = map.getBusinessCode();
			 
		 }else{
			 
			// Create mode takes the current business from the "user" preferences, falling back to
			// the same default as the field.
			businessCodeStr = mySharedPreferences.getString("code", "441300000");
		 	String busname = mySharedPreferences.getString("name","");
		 	deliveryAddress.setText("广东省"+businessSharedPreferences.getString("cityName","")+busname);
		 }
		 
		 // The list is fetched now so it is usually ready when the picker opens;
		 // showBusinessDialog refuses to open while it is still empty.
		 getCityList();
	}
	 
	

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers when the screen goes away, before the superclass teardown.
		requestQueue.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a login done on another screen (saveAddress opens
		// LoginActivity) is picked up. Keys that are absent leave the previous values, and
		// userCodeStr starts as "".
		mySharedPreferences=getSharedPreferences("user", MODE_PRIVATE);
		if(mySharedPreferences.contains(LoginJsonClass.USERCODE)){
			userCodeStr=mySharedPreferences.getString(LoginJsonClass.USERCODE, null);
			}
			if(mySharedPreferences.contains(LoginJsonClass.TICKET)){
				userTicket=mySharedPreferences.getString(LoginJsonClass.TICKET, null);
				}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actinbar_left_btn:
			
			this.finish();
			break;
		case R.id.select_contact_image:
			// Request code 0; the picked contact comes back through onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
			break;
		
		//地址选择
		case R.id.delivery_address:
			
			hintSelect();
			
			break;
			
		case R.id.save_btn://更新地址
			saveAddress();
			break;
		}
	}
	
	
	private void getCityList() {
		
		// Uses the cached city code, keeping the current value (initially 441300) when the
		// preference is missing.
		cityCodeStr = businessSharedPreferences.getString("cityCode", cityCodeStr);
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://shop.example/shop/mobile/getbzlist.do",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							Log.v("response", response);
							// The reply is read twice: once through Gson for code and msg, then as
							// a JSONObject for the data array.
							MobileItf mobileItf = GsonTools.getObject(response,MobileItf.class);
							
							String code = mobileItf.getCode();
							String msg = mobileItf.getMsg();
							try {
								if (code != null && !"".equals(code)) {
									// Only code "2" fills the lists. Any other code, or a network
									// error, leaves them empty, so the picker keeps reporting that
									// it is loading.
									if (code.equals("2")) {

										JSONArray jsonArray = (JSONArray) new JSONObject(response)
												.get("data");

										for (int i = 0; i < jsonArray.length(); i++) {
											Map<String, Object> map = new HashMap<String, Object>();
											JSONObject j;
											try {
												// Each element appends its businessName and
												// businessCode at the same position; an element that
												// fails to parse is logged and skipped.
												j = (JSONObject) jsonArray.get(i);
												
												businessList.add(j.get("businessName").toString());
												businessCodeList.add(j.get("businessCode").toString() );
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
										}
										
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 缺省的操作
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				// The only parameter is the city code read at the top of this method.
				map.put("citycode",cityCodeStr);
			
			
				return map;
			}
	

		};
		requestQueue.add(stringRequest);

	
}
	
	
	//更新地址数据代码
	private void saveAddress(){
		
		// Fields are trimmed, and the phone also loses inner spaces, so "12 34" becomes "1234"
		// before validation.
		districtCodeStr=districtCode.getText().toString().trim();
		username=user_name_text.getText().toString().trim();
		userPhoneStr=removeAllSpace(user_phone_text.getText().toString().trim());
		
			
		
		// Checks run in order: all three fields non-empty, then the phone format, then login. Only
		// when all pass is the request built.
		if (districtCodeStr.equals("")||username.equals("")||userPhoneStr.equals("")) {
			ToastUtils.show(this, "请完善地址信息");
		} else {
			if (!ParamsValidateUtil.isMobileNO(userPhoneStr)) {// 验证手机号
				ToastUtils.show(AddressSelectCreateActivity.this, R.string.phone_error_hint);
			} else {
				// An empty user code means onResume found no stored login, so the user is sent to
				// log in instead of posting.
				if ("".equals(userCodeStr)) {
					openActivity(LoginActivity.class);
				} else {
					
					if (businessSharedPreferences.contains("cityCode")) {
						cityCodeStr = businessSharedPreferences.getString("cityCode","");
					}
					StringRequest stringRequest = new StringRequest(Request.Method.POST,
							"https://shop.example/shop/mobile/saveorupdateadd.do",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									if (response != null) {
										Log.v("response", response);
										MobileItf mobileItf = GsonTools.getObject(response,
												MobileItf.class);

										String code = mobileItf.getCode();
										String msg = mobileItf.getMsg();
										if (code != null && !"".equals(code)) {
											// On "2" the server returns data.id for the saved
											// address, and it is passed on to updateAddressState.
											// msg is toasted for any non-empty code.
											if (code.equals("2")) {
												JSONObject jsonObject;

												try {
													jsonObject = new JSONObject(response)
															.getJSONObject("data");
													String id = jsonObject.getString("id");
													// The screen closes only through
													// updateAddressState's success path, not here.
													updateAddressState(id);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												
											}
											ToastUtils.show(AddressSelectCreateActivity.this, msg);
										}
									}

								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtils.show(AddressSelectCreateActivity.this, "地址保存失败，请检查网络后重试");
								}
							}) {

						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							// addCode is empty for a new address and the existing id for an edit.
							// userCountry is sent as the fixed "China", not userCountryStr.
							map.put("addCode", addCodeStr);
							map.put("userCountry", "China");
							map.put("provinceCode", provinceCodeStr);
							map.put("cityCode", cityCodeStr);
							map.put("businessCode", businessCodeStr);
							map.put("addressDetail", districtCodeStr);
							map.put("userPhone", userPhoneStr);
							map.put("userCode", userCodeStr);
							map.put("addressee", username);
							return map;
						}

					};
					requestQueue.add(stringRequest);
				}
			}
		}
		

	}
	
	
	//更新地址为默认地址
	private void updateAddressState(final String id){	
		// With no connection nothing is sent, and the screen stays open even though the address
		// was already saved.
		if (NetUtil.isConnnected(this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://shop.example/shop/mobile/updateaddstate.do",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								Log.v("response", response);
								MobileItf mobileItf = GsonTools.getObject(response,
										MobileItf.class);
								
								String code = mobileItf.getCode();
								// Only code "3" counts as success here. The broadcast is sent
								// before finishing so the address list screen reloads.
								if(code.equals("3")){
									sendnews();
									finish();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
			
					Map<String, String> map = new HashMap<String, String>();
					// Authenticated with the login ticket read in onResume, not with the user code
					// used by saveAddress.
					map.put("userTicket", userTicket);
					map.put("addCode",id);
					map.put("defaultAdd", "0");
					return map;
				}

			};
			requestQueue.add(stringRequest);
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so a cancelled pick does nothing.
		if (resultCode == -1) {
			ContentResolver reContentResolverol = getContentResolver();

			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				username = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));

				String contactId = cursor.getString(cursor
						.getColumnIndex(Contacts._ID));
				// Queries phone rows by contact id. The loop keeps the last number, so a contact
				// with several numbers fills in the last one returned.
				Cursor phone = reContentResolverol.query(
						CommonDataKinds.Phone.CONTENT_URI, null,
					CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null,
						null);
				usernumber = null;
				while (phone.moveToNext()) {
					usernumber = phone
							.getString(phone
									.getColumnIndex(CommonDataKinds.Phone.NUMBER));
				}
				phone.close();
				// Null means the contact has no phone row; the same toast is shown as for an empty
				// contact cursor.
				if (usernumber != null) {
					//去除所有空格
					usernumber=removeAllSpace(usernumber.trim());
					user_phone_text.setText(usernumber);
					user_name_text.setText(username);
				} else {
					ToastUtils.show(this, "此联系人手机号码不正确");
				}
					
			} else {
				ToastUtils.show(this, "此联系人手机号码不正确");
			}

			// 当sdk版本为4.0以下时，需要关闭游标
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		}

	}
	
	
	
	//去掉所有空格
	public String removeAllSpace(String str) {
		// Removes only the plain space character; tabs and other whitespace remain.
		String tmpstr = str.replace(" ", "");
		return tmpstr;
	}
	


	private void hintSelect(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced with the hint layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hint_select_dlg);
		window.setGravity(Gravity.CENTER);
		
		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		TextView hintInfo = (TextView) dlg.findViewById(R.id.hint_info);
		hintInfo.setText(getResources().getString(R.string.business_select_hint));
		
		cancel.setOnClickListener(new View.OnClickListener() {    	 
				@Override    			
				public void onClick(View v) {    				
				dlg.dismiss();    			
				} 
			});
			
			Button ok = (Button) dlg.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {    	 
				@Override    			
				public void onClick(View v) {    	
					dlg.dismiss();
					// Confirming the hint is the only way to reach the business picker.
					showBusinessDialog();
				} 
			});
	}
	
	
	
	
	private void showBusinessDialog(){
		// Guards against opening before getCityList's asynchronous reply has filled the list.
		if (businessList.isEmpty()) {
			ToastUtils.show(this, "商圈列表加载中，请稍后重试");
			return;
		}
		
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		 addressView = LayoutInflater.from(this).inflate(R.layout.creataddress_select_business, null);
		 final ScrollerNumberPicker cityPicker = (ScrollerNumberPicker) addressView.findViewById(R.id.city);
		 final ScrollerNumberPicker bsPicker = (ScrollerNumberPicker) addressView.findViewById(R.id.bussiness);
		 Button ok = (Button)addressView.findViewById(R.id.ok);
		 Button cancel = (Button)addressView.findViewById(R.id.cancel); 
		 cityPicker.setData(citylist);  
		 cityPicker.setDefault(0); 
		 cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				selectCity = cityPicker.getSelectedText();
				if (selectCity == null || selectCity.equals(""))
					return;
			}

			@Override
			public void selecting(int id, String text) {
			}
			 
		 });
		 
		 bsPicker.setData(businessList);  
		 bsPicker.setDefault(0); //默认选第一个
		 // Preselects the first business, then scans the codes for the current businessCodeStr.
		 // For example, codes [A, B, C] with B current selects index 1.
		 selectBus = (String) businessList.get(0);
		 for (int i=0;i<businessCodeList.size();i++) {
				 if (businessCodeList.get(i).equals(businessCodeStr)) {
					 bsPicker.setDefault(i); //默认选当前商圈
					 selectBus = (String) businessList.get(i);
				 }
		 }
		 
		 
		 //默认选择的城市
		 selectCity = (String) citylist.get(0);
		 bsPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
				@Override
				public void endSelect(int id, String text) {
					if (text.equals("") || text == null)
						return;
					selectBus = bsPicker.getSelectedText();
					// The picker index maps straight into businessCodeList, so businessCodeStr
					// changes on each selection; cancelling the dialog does not restore the old
					// value.
					businessCodeStr = (String)businessCodeList.get(id);
					if (selectBus == null || selectBus.equals(""))
						return;
				}

				@Override
				public void selecting(int id, String text) {
				}
				 
			 });
		 
		 
		 ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		 
				// Only updates the visible text; the code that is saved is already held in
				// businessCodeStr.
				deliveryAddress.setText("广东省"+selectCity+selectBus);
				
				dlg.dismiss();
				
				
			}
		});
			
		 
		 cancel.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	dlg.dismiss();
	            }

	        });
			
	      // Shown first, then its window is given the picker layout, bottom gravity and full
	      // display width.
	      dlg.show();
	      Window window = dlg.getWindow();
	      // 设置窗口的内容页面
	      window.setContentView(addressView);
	      // 设置窗口的位置和宽度
	      
	      window.setGravity(Gravity.BOTTOM);
	      WindowManager windowManager = getWindowManager();
	      Display display = windowManager.getDefaultDisplay();
	      WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
	      lp.width = display.getWidth(); // 设置宽度
	      window.setAttributes(lp);
			
	      
   }
	/**
	 * Action "address" is what AdressManagerActivity's receiver listens for in order to reload its
	 * list.
	 */
	private void sendnews() {//发送通知
		Intent intent = new Intent();
		intent.setAction("address");
		sendBroadcast(intent);
	}
	
	
}
