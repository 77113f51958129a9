/*
 * Lists the cities that have service while also locating the user's current city. A GET request
 * fills cityList. Tapping a row stores that city's name and code in the "business" preferences and
 * opens its area screen. A location client reports every second: the first accepted result stops
 * it and shows the city, ten failed reports stop it with a failure toast, and tapping the location
 * row restarts it through a handler. A broadcast with action "business" finishes this screen.
 */
package com.u2u.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.BusinessAdapter;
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

public class BusinessZoneActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ListView mListView;
	private ImageView closeBtn = null;
	private BusinessAdapter adapter;
	private CustomProgressDialog cpddialog = null;
	private LocationClient mLocationClient;
	private TextView selectCity;
	private LinearLayout locationLv;
	private MyLocationListener mMyLocationListener;
	/**
	 * Counts failed location reports since the last start. It is reset to 0 when the location row
	 * is tapped.
	 */
	private int num = 0;
	/**
	 * Row order matches the adapter's positions, so onItemClick indexes this list directly.
	 */
	private List<Map<String, String>> cityList = new ArrayList<Map<String, String>>();
	private SharedPreferences businessSharedPreferences;
	private Handler handler;
	private SharedPreferences.Editor editor;
	private RequestQueue queue;

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.midtitle);
		mListView = (ListView) findViewById(R.id.business_zone_list);
		closeBtn = (ImageView) findViewById(R.id.actinbar_left_btn);
		selectCity = (TextView) findViewById(R.id.selectCity);
		locationLv = (LinearLayout) findViewById(R.id.locationLv);
	}

	@Override
	protected void initView() {
		businessSharedPreferences = getSharedPreferences("business", Context.MODE_PRIVATE);
		// One editor is kept for the activity's life and committed after each put.
		editor = businessSharedPreferences.edit();
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果坐标系
		// With a 1000 ms span, the client keeps reporting until stopped. The listener must
		// therefore stop it on success or after repeated failures.
		option.setScanSpan(1000); // 定位请求间隔1000ms
		option.setIsNeedAddress(true); // 需要地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Tapping the location row posts message 0 to reset the failure count and restart the
		// client.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// 开始定位
					num = 0;
					// Starting again after the listener has stopped the client begins a new series
					// of reports with a fresh failure count.
					mLocationClient.start();
					break;
				}
			}
		};

		title.setText("选择城市");
		closeBtn.setOnClickListener(this);
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		// 判断网络连接状态
		if (NetUtil.isConnnected(this)) {
			// 连接网络
			getdata();
		} else {
			ToastUtils.show(this, "网络连接出现异常");
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BusinessZoneActivity.this, BusinessItemActivity.class);
				intent.putExtra("cityCode", cityList.get(position).get("cityCode"));
				intent.putExtra("cityName", cityList.get(position).get("cityName"));
				// The city is saved before the next screen starts, using two separate commits.
				editor.putString("cityName", cityList.get(position).get("cityName")).commit();
				editor.putString("cityCode", cityList.get(position).get("cityCode")).commit();
				startActivity(intent);
			}
		});
		locationLv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_zone);
		findViewById();
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("business");
		// Registered after initView and unregistered in onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate set up: the location listener and client, the receiver, and the
		// request queue if getdata ran.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		unregisterReceiver(broadcastReceiver);
		if (queue != null) {
			queue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/*
	 * 获得开通有业务的城市列表
	 */
	private void getdata() {
		// 创建请求队列
		queue = Volley.newRequestQueue(this);
		// Each entry in data becomes a map with cityCode and cityName.
		StringRequest request = new StringRequest(StringRequest.Method.GET, "http://shop.example/shop/mobile/getallbzcitylist.do",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							Log.v("result", response + "");
							try {
								JSONObject jsonObject = new JSONObject(response);
								JSONArray array = jsonObject.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject json = (JSONObject) array.get(i);
									map.put("cityCode", json.getString("cityCode"));
									map.put("cityName", json.getString("cityName"));
									cityList.add(map);
								}
								// The adapter is built only after the loop. A parse error partway
								// through leaves no adapter at all, even for rows already added.
								adapter = new BusinessAdapter(BusinessZoneActivity.this, cityList);
								mListView.setAdapter(adapter);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtils.show(BusinessZoneActivity.this, getResources().getString(R.string.net_error_hint));
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(BusinessZoneActivity.this, getResources().getString(R.string.net_error_hint));
					}
				});
		queue.add(request);
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits delivery to "business", and this check repeats that limit.
			if (intent.getAction().equals("business")) {
				BusinessZoneActivity.this.finish();
			}
		}
	};

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.v("code", location.getLocType() + "");
			Log.v("纬度", location.getLatitude() + "");
			Log.v("经度", location.getLongitude() + "");
			int code = location.getLocType(); // 161 表示网络定位结果
			String cityNameStr = location.getCity() == null ? "" : location.getCity();
			// A result counts only when its type is 161 and a city name is present. A 161 result
			// without a city counts as a failure.
			if (code == 161 && !"".equals(cityNameStr)) {
				// 关闭定位
				mLocationClient.stop();
				Log.v("getAddrStr", cityNameStr);
				selectCity.setText(cityNameStr);
			} else {
				num++;
				// 定位失败十次后停止定位
				if (num > 9) {
					mLocationClient.stop();
					Toast.makeText(BusinessZoneActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
