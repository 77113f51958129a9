/*
 * Shows the user's saved addresses. On creation it fetches the list using the stored ticket and
 * city code and binds it to the ListView through AdressManagerAdapter. It also registers a
 * receiver for action "address", so the list is fetched again whenever another screen broadcasts
 * it, such as after an address is saved. The right action-bar text opens the address creation
 * screen. A reply with code "1" broadcasts "update", closes this screen and opens the login
 * screen.
 */
package com.u2u.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.AdressManagerAdapter;
import com.u2u.entity.AddressInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *地址管理(修改与删除)
 */
public class AdressManagerActivity extends BaseActivity implements OnClickListener{
	
	private TextView addNewAdressBtn;//新建地址点击
	private ImageButton accountReturnBtn;//返回操作
	private ListView adressListView;//地址列表ListView
	private String data;
	/**
	 * Holds the login ticket, which is sent as the userticket parameter.
	 */
	private String userPhoneStr;//用户登录票据
	private String cityCodeStr;
	private SharedPreferences businessSharedPreferences;
	
	
	/**
	 * Replaced on each successful reply and handed to a newly built adapter.
	 */
	private List<AddressInfo> mList =new ArrayList<AddressInfo>();
	private CustomProgressDialog cpddialog = null;
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_personal_account_address_list);
		findViewById();
		initView();
		
	     // Registered here and unregistered in onDestroy; the two calls must stay paired.
	     IntentFilter filter = new IntentFilter();
		 filter.addAction("address");
	     registerReceiver(broadcastReceiver, filter);
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// Null-checked because the queue is created only inside getUserAddress, and only when a
		// city code exists and the network is up.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	protected void findViewById() {
		addNewAdressBtn=(TextView) findViewById(R.id.actionbar_right_text);
		accountReturnBtn=(ImageButton) findViewById(R.id.actinbar_left_btn);
		adressListView=(ListView) findViewById(R.id.adress_list);
		
		TextView title = (TextView) findViewById(R.id.midtitle);
		title.setText("地址管理");
		
	}

	@Override
	protected void initView() {
		addNewAdressBtn.setVisibility(View.VISIBLE);
		addNewAdressBtn.setText("新建");
		
		businessSharedPreferences = getSharedPreferences("business",MODE_PRIVATE);
		
		accountReturnBtn.setOnClickListener(this);
		addNewAdressBtn.setOnClickListener(this);
		
		cpddialog=CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false); 
		
		getUserAddress();
		
	}

	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.actinbar_left_btn:
			finish();
			break;
		case R.id.actionbar_right_text://新建地址
			Intent i=new Intent(AdressManagerActivity.this,AddressCreateActivity.class);
			startActivity(i);
			break;
		}
	}
	
	
	//获取用户地址
private void getUserAddress(){
	
	SharedPreferences mySharedPreferences=getSharedPreferences("user", MODE_PRIVATE);
	userPhoneStr=mySharedPreferences.getString(LoginJsonClass.TICKET, null);
	// The request goes out only when a city code is cached and the device is connected; otherwise
	// the list is left as it was and no message is shown.
	if (businessSharedPreferences.contains("cityCode")) {
		cityCodeStr = businessSharedPreferences.getString("cityCode","");
	if (NetUtil.isConnnected(this)) {
			
			if (requestQueue == null) {
				requestQueue=Volley.newRequestQueue(this);
			}
			StringRequest 	stringRequest = new StringRequest(Request.Method.POST,"http://shop.example/shop/mobile/getuseraddress.do",new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					if(response!=null){
						
						Log.v("response", response);
						MobileItf mobileItf=GsonTools.getObject(response, MobileItf.class);
						
						String code=mobileItf.getCode();
						
						if(code != null&&! "".equals(code)){
							
							// Code "3" carries the address array, which is decoded into
							// AddressInfo objects through a Gson TypeToken and bound with a fresh
							// adapter.
							if(code.equals("3")){//获取到用户地址进入此分支
								
								JSONArray jsonArray;
								try {
									jsonArray = new JSONObject(response).getJSONArray("data");
									
									mList= GsonTools.getTList(jsonArray.toString(), new TypeToken<List<AddressInfo>>() {
										
									}.getType());
									
									AdressManagerAdapter myAdapter=new AdressManagerAdapter(AdressManagerActivity.this, mList);
							 		adressListView.setAdapter(myAdapter);
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}else if(code.equals("4")){//用户没有地址的情况
								
								// Code "4" binds an empty adapter, so rows from an earlier load
								// are cleared.
								mList = new ArrayList<AddressInfo>();
								AdressManagerAdapter myAdapter=new AdressManagerAdapter(AdressManagerActivity.this, mList);
								adressListView.setAdapter(myAdapter);
								
							}else if(code.equals("1")){//无效的登录票据
								 // update broadcasts "update" and finishes this screen before the
								 // login screen is started.
								 update();
								 startActivity(new Intent(AdressManagerActivity.this,LoginActivity.class));
							}
							
							
						}
					}
				}
				
			},new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(AdressManagerActivity.this, getResources().getString(R.string.net_error_hint));
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map=new HashMap<String, String>();
					map.put("userticket", userPhoneStr);
					map.put("cityCode", cityCodeStr);
					return map;
				}
			};
			requestQueue.add(stringRequest);
	}
	}
	
}
	
	protected void update() {
		Intent intent = new Intent();
		intent.setAction("update");
		sendBroadcast(intent);
		super.finish();
	}
	/**
	 * 监听广播信息的改变
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "address" action triggers a reload; this is the action sent after an
			// address is saved.
			if(intent.getAction().equals("address")){
				getUserAddress();
			}
		}
		
	};
}
