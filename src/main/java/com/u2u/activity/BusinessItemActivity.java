/*
 * Shows the delivery areas of one city chosen on the previous screen. The city code and name
 * arrive as intent extras. The code selects the header image and is posted to the server, and each
 * returned area becomes a map row whose background color cycles through four values before an
 * adapter shows the rows. The area already chosen, read from the "user" preferences, appears above
 * the list. A Volley queue is created for the load and stopped on destroy, which also clears the
 * shared static list view.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.BusinessItemAdapter;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.MyImageLoader;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessItemActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headLv;
	private Intent intent;
	private LinearLayout closeAct;
	private ImageView headImage;
	private TextView selectBusiness;

	/**
	 * Static and public, so it is reachable from other classes. Each onCreate overwrites it, so
	 * the newest instance owns it.
	 */
	public static ListView mListView;
	private TextView name;
	private List<Map<String, Object>> businessList = new ArrayList<Map<String, Object>>();
	private String cityCodeStr, cityNameStr;
	private SharedPreferences mySharedPreferences;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_item);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		selectBusiness = (TextView) findViewById(R.id.select_business);
		closeAct = (LinearLayout) findViewById(R.id.close_act);
		name = (TextView) findViewById(R.id.name_zhongxin);
		mListView = (ListView) findViewById(R.id.shangquan_item_list);
		headImage = (ImageView) findViewById(R.id.head_image);
		headLv = (RelativeLayout) findViewById(R.id.head_lv);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// The header keeps a 341:750 height-to-width ratio using integer math. A 1080-pixel width
		// gives 1080*341/750 = 491 pixels.
		headImage.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 341 / 750));
		headLv.setLayoutParams(new LinearLayout.LayoutParams(width, width * 341 / 750));
	}

	@Override
	protected void initView() {
		mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// The empty default means no selection text is set when no area has been saved.
		String selectBusinessName = mySharedPreferences.getString("name", "");
		if (!"".equals(selectBusinessName)) {
			selectBusiness.setText("已选：" + selectBusinessName);
		}
		closeAct.setOnClickListener(this);
		intent = getIntent();
		if (intent.hasExtra("cityCode")) {
			cityCodeStr = intent.getStringExtra("cityCode");
			// The image path uses the city code twice, once as the folder and once as the file
			// name.
			MyImageLoader.setImageLoader("http://shop.example/images/mobile/city/" + cityCodeStr + "/" + cityCodeStr + ".jpg", headImage);
			Log.v("head", "http://shop.example/images/mobile/city/" + cityCodeStr + "/" + cityCodeStr + ".jpg");
		}
		if (intent.hasExtra("cityName")) {
			cityNameStr = intent.getStringExtra("cityName");
		}
		name.setText(cityNameStr + "配送区域");
		getBusinessData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_act:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		// Clears the static list only while it is still this activity's view. This keeps a newer
		// instance's list intact and stops the static field from holding this destroyed activity.
		if (mListView != null && mListView.getContext() == this) {
			mListView = null;
		}
		super.onDestroy();
	}

	private void getBusinessData() {
		if (NetUtil.isConnnected(this)) {
			// With no connection, no request is made and the list stays empty.
			requestQueue = Volley.newRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop.example/shop/mobile/getbzlist.do",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								Log.v("response", response);
								// The reply is read twice: with Gson for code and message, then
								// with org.json for the data array.
								MobileItf itf = GsonTools.getObject(response, MobileItf.class);
								String code = itf.getCode();
								String msg = itf.getMsg();
								if (code != null && !"".equals(code)) {
									// Only "2" fills the list. Any other non-empty code shows the
									// server message.
									if (code.equals("2")) {
										try {
											JSONArray array = new JSONObject(response).getJSONArray("data");
											// Fetching index 0 throws on an empty array, and the
											// catch below absorbs it. An empty reply therefore
											// still sets an adapter over an empty list.
											JSONObject object = (JSONObject) array.get(0);
											for (int i = 0; i < array.length(); i++) {
												Map<String, Object> map = new HashMap<String, Object>();
												JSONObject json = (JSONObject) array.get(i);
												map.put("cityname", intent.getStringExtra("name"));
												map.put("name", json.get("businessName"));
												map.put("code", json.get("businessCode"));
												map.put("cityCode", json.get("cityCode"));
												map.put("text", json.get("businessText"));
												// Colors repeat every four rows. For example, row 5
												// gives 5 % 4 = 1 and gets gz_bkg, like row 1.
												if (i % 4 == 0) {
													map.put("color", R.color.sz_bkg);
												} else if (i % 4 == 1) {
													map.put("color", R.color.gz_bkg);
												} else if (i % 4 == 2) {
													map.put("color", R.color.hn_bkg);
												} else if (i % 4 == 3) {
													map.put("color", R.color.dg_bkg);
												}
												businessList.add(map);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// businessList only grows. This method is called once,
										// from initView, so rows are added once per creation.
										BusinessItemAdapter adapter = new BusinessItemAdapter(BusinessItemActivity.this, businessList, cityNameStr);
										mListView.setAdapter(adapter);
									} else {
										ToastUtils.show(BusinessItemActivity.this, msg);
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(BusinessItemActivity.this, getResources().getString(R.string.net_error_hint));
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("citycode", cityCodeStr);
					return params;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

}
