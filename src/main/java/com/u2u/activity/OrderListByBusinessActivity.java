/*
 * Lists the orders of one business, identified by the bcode extra from the Intent. It fetches the
 * order list first and then each order's product rows one request at a time before building the
 * list adapter. getorderlist resets the counters and starts getorderlistbycode; on code "7" that
 * task parses the orders and starts getorowplist for order 0. Each getorowplist appends exactly
 * one product list to CodeList and then starts the request for the next order, so CodeList index i
 * matches orderList index i. The adapter is set only after the last order, and an
 * "updateOrderList" broadcast reruns the whole chain.
 */
package com.u2u.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.OrderCountAdapter;
import com.u2u.adapter.OrderListAdapter;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.OrderCount;
import com.u2u.entity.OrderMain;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.widgets.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListByBusinessActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listview, businessListView;
	private List<Product> productList = new ArrayList<Product>();
	private ImageButton buttonOrderback;
	private CustomProgressDialog cpddialog = null;
	private SharedPreferences usersharedPreferences;
	private String usertiket, bcode;
	/**
	 * num is the index of the order whose rows are being fetched, and CodeList holds one product
	 * list per order fetched so far, in order.
	 */
	private List<Map<String, String>> proCode = new ArrayList<Map<String, String>>();
	private List<Object> CodeList = new ArrayList<Object>();
	private int num = 0;
	private TextView orderHintNull, title;
	private List<OrderCount> orderCount = new ArrayList<OrderCount>();
	private OrderCountAdapter orderCountAdapter;
	private List<OrderMain> orderList;
	/**
	 * ostate is sent as the order state filter and stays the empty string in this class.
	 */
	private String ostate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_order_list_by_business);

		findViewById();
		initView();

		IntentFilter filter = new IntentFilter();

		filter.addAction("updateOrderList");

		// The receiver is registered for the whole life of the activity and is unregistered in
		// onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void findViewById() {
		buttonOrderback = (ImageButton) findViewById(R.id.actinbar_left_btn);
		listview = (ListView) findViewById(R.id.orderList);
		orderHintNull = (TextView) findViewById(R.id.order_hint_null);
		title = (TextView) findViewById(R.id.midtitle);
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Rebuilds the list from scratch with the stored bcode and ostate.
			if (intent.getAction().equals("updateOrderList")) {
				getorderlist(bcode, ostate);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(broadcastReceiver);
	}

	public void returnIndex(View v) {
		finish();
	}

	@Override
	protected void initView() {
		title.setText("片区订单");
		orderCountAdapter = new OrderCountAdapter(this);
		buttonOrderback.setOnClickListener(this);
		List<Product> productList = new ArrayList<Product>();
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);

		usersharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		usertiket = usersharedPreferences.getString(LoginJsonClass.TICKET, "");
		Intent intent = getIntent();
		Log.v("intent", "" + intent);
		if (intent != null) {
			bcode = intent.getStringExtra("bcode");
		}
		getorderlist(bcode, ostate);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on an order with no product rows are ignored. Otherwise the order and the
				// product list at the same position are passed to the detail screen.
				if (((List) CodeList.get(position)).size() > 0) {
					Intent intent = new Intent(OrderListByBusinessActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("order", (Serializable) orderList.get(position));
					intent.putExtra("codeList",
							(Serializable) CodeList.get(position));
					startActivity(intent);
				}

			}
		});

	}

	private void getorderlist(String bcode, String ostate) {
		// num and CodeList are reset so that a refresh does not append to earlier results;
		// orderList is cleared in the task's constructor.
		num = 0;
		CodeList = new ArrayList<Object>();
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("userticket", usertiket));
		list.add(new BasicNameValuePair("bcode", bcode));
		list.add(new BasicNameValuePair("ostate", ostate));
		if (NetUtil.isConnnected(OrderListByBusinessActivity.this)) {
			new getorderlistbycode("http://shop.example/app/mobile/getorderlistbybcode.do", list)
					.execute();
		}

	}

	/**
	 * Its constructor clears orderList, and onPreExecute shows the progress dialog. The dialog
	 * stays up through the whole row-fetch chain and is dismissed by whichever step ends it.
	 */
	private class getorderlistbycode extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		SharedPreferences.Editor editor;

		public getorderlistbycode(String url, List<BasicNameValuePair> list2) {
			this.url = url;
			this.list = list2;
			orderList = new ArrayList<OrderMain>();

		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url, list);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cpddialog.show();

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					MobileItf mobileItf = GsonTools.getObject(
							result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					String msg = mobileItf.getMsg();
					if (code != null && !"".equals(code)) {
						if (code.equals("7")) {
							orderHintNull.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							// An empty data array makes get(0) below throw, and the catch at the
							// end of the method dismisses the dialog.
							orderList = GsonTools.getTList(result.getJSONArray(
									"data").toString(),
									new TypeToken<List<OrderMain>>() {
									}.getType());
							List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
							list.add(new BasicNameValuePair("orderCode",
									orderList.get(num).getOrderCode()));
							list.add(new BasicNameValuePair("bcode", orderList
									.get(num).getBusinessCode()));
							if (NetUtil.isConnnected(OrderListByBusinessActivity.this)) {
								new getorowplist("http://shop.example/app/mobile/getorderrowlist.do",
										list).execute();
							}

						} else if (code.equals("1")) {
							// Code "1" sends the user to the login screen: it dismisses the
							// dialog, broadcasts "update" via update(), finishes this screen and
							// opens LoginActivity.
							cpddialog.dismiss();
							update();
							finish();
							startActivity(new Intent(
									OrderListByBusinessActivity.this,
									LoginActivity.class));
						} else {
							cpddialog.dismiss();
							orderHintNull.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					}

				} else {
					cpddialog.dismiss();
				}

			} catch (Exception e) {
				cpddialog.dismiss();
			}
		}
	}

	// 逐个订单请求商品列表，全部取完后显示订单列表
	private class getorowplist extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		SharedPreferences.Editor editor;

		public getorowplist(String url, List<BasicNameValuePair> list2) {
			this.url = url;
			this.list = list2;
			proCode = new ArrayList<Map<String, String>>();

		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url, list);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String orcode = mobileItf.getCode();
				String msg = mobileItf.getMsg();
				if (orcode != null && !"".equals(orcode)) {
					// Code "2" carries product rows. Entries with a null or empty name are
					// removed, and i-- keeps the index on the element that shifted into the freed
					// slot. For example, names [A, "", B] remove index 1, then index 1 is checked
					// again and finds B.
					if (orcode.equals("2")) {
						try {
							productList = GsonTools.getTList(result
									.getJSONArray("data").toString(),
									new TypeToken<List<Product>>() {
									}.getType());
							for (int i = 0; i < productList.size(); i++) {
								if (productList.get(i).getProductName() == null
										|| ""
												.equals(productList.get(i)
														.getProductName())) {
									productList.remove(i);
									i--;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							productList = new ArrayList<Product>();
						}

						// productList is reassigned on every response, so each CodeList entry is a
						// separate list object.
						CodeList.add(productList
								);
					} else {
						// Every non-"2" or failed response still appends an empty list, which
						// keeps CodeList aligned with orderList.
						CodeList.add(new ArrayList<Product>());
					}
				} else {
					CodeList.add(new ArrayList<Product>());
				}
			} else {
				CodeList.add(new ArrayList<Product>());
			}
				// Moves to the next order and requests its rows; if the device is offline, no
				// further request is made.
				num++;
				if (num < orderList.size()) {
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("orderCode", orderList.get(
							num).getOrderCode()));
					list.add(new BasicNameValuePair("bcode", orderList.get(num)
							.getBusinessCode()));
					if (NetUtil.isConnnected(OrderListByBusinessActivity.this)) {
						new getorowplist("http://shop.example/app/mobile/getorderrowlist.do", list)
								.execute();
					}
				} else {
					// All orders are done, so the adapter receives orderList together with the
					// aligned CodeList and the dialog is closed.
					Log.v("CodeList", "" + CodeList.toString());
					OrderListAdapter listAdapter = new OrderListAdapter(
							OrderListByBusinessActivity.this);
					listview.setAdapter(listAdapter);
					listAdapter.setTag("0");
					listAdapter.setList(orderList, CodeList);
					cpddialog.dismiss();
				}
		}
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		case R.id.linearOrderDetail:
			openActivity("android.intent.action.activityOrderDetail");

			break;
		default:
			break;
		}
	}

	/**
	 * Broadcasts the "update" action to other listeners and then finishes this activity.
	 */
	protected void update() {
		Intent intent = new Intent();
		intent.setAction("update");
		this.sendBroadcast(intent);
		super.finish();
	}
}
