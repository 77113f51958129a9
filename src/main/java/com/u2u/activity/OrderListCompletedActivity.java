/*
 * Loads the signed-in user's order list for a fixed order state and, for each order, its product
 * rows, then shows both in one list. initView reads the ticket and business code from the "user"
 * preferences and calls getorderlist. That call starts getorderlistbycode, which chains
 * getorowplist tasks that run one at a time. The activity fields num, orderList and CodeList carry
 * the progress between tasks. The adapter is set only after the last order's rows arrive.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.OrderListCompletedAdapter;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.OrderCount;
import com.u2u.entity.OrderMain;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListCompletedActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton buttonOrderback;
	private ListView listview;
	private CustomProgressDialog cpddialog = null;
	private List<Map<String, String>> proCode = new ArrayList<Map<String, String>>();
	private List<OrderMain> orderList;
	/**
	 * Holds one List<Product> per order, in the same order as orderList, so index i pairs with
	 * orderList.get(i); getorderlist replaces it before each new query.
	 */
	private List<Object> CodeList = new ArrayList<Object>();
	private List<Product> productList = new ArrayList<Product>();
	private SharedPreferences usersharedPreferences;
	private String usertiket;
	private String bcode;
	/**
	 * Index of the order whose rows are being fetched; after each row response it also equals the
	 * number of entries in CodeList.
	 */
	private int num = 0;
	private List<OrderCount> orderCount = new ArrayList<OrderCount>();
	/**
	 * Sent unchanged as the "ostate" request parameter of the order-list query.
	 */
	private String ostate = "5";
	private TextView title;
	private TextView orderHintNull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(OrderListCompletedActivity.this);
		setContentView(R.layout.activity_order_completed_list);
		// findViewById must run before initView, because initView attaches the back-button
		// listener and the tasks later toggle listview and orderHintNull.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.midtitle);
		title.setText("退货/售后");
		buttonOrderback = (ImageButton) findViewById(R.id.actinbar_left_btn);
		listview = (ListView) findViewById(R.id.orderList);
		orderHintNull = (TextView) findViewById(R.id.order_hint_null);

	}

	@Override
	protected void initView() {
		buttonOrderback.setOnClickListener(this);
		List<Map<String, String>> CodeList = new ArrayList<Map<String, String>>();
		cpddialog = CustomProgressDialog.createDialog(this);
		// The dialog cannot be dismissed by the user; only the tasks' result handlers close it.
		cpddialog.setCancelable(false);
		usersharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		usertiket = usersharedPreferences.getString(LoginJsonClass.TICKET, "");
		// When no "code" is stored, the fixed default is sent as bcode.
		bcode = usersharedPreferences.getString("code", "441300000");
		getorderlist(bcode, ostate);

	}

	/**
	 * 当网络正常时，对此接口发送参数进行查询
	 */
	private void getorderlist(String bcode, String ostate) {
		// Resetting num and CodeList makes a new query start at the first order with no product
		// lists left over.
		num = 0;
		CodeList = new ArrayList<Object>();
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("userticket", usertiket));
		list.add(new BasicNameValuePair("bcode", bcode));
		list.add(new BasicNameValuePair("ostate", ostate));
		// When offline, no request is sent and the progress dialog is never shown.
		if (NetUtil.isConnnected(OrderListCompletedActivity.this)) {
			new getorderlistbycode(
					"http://shop.example/shop/mobile/getorderlistbybcode.do",
					list).execute();
		}
	}

	/**
	 * 使用AsyncTask进行联网操作
	 * 
	 */
	private class getorderlistbycode extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		SharedPreferences.Editor editor;

		public getorderlistbycode(String url,
				List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
			// Replaces orderList as soon as the task is built, so earlier orders are dropped
			// before the response comes back.
			orderList = new ArrayList<OrderMain>();
		}

		@Override
		protected JSONObject doInBackground(Object... arg0) {
			JSONObject json = NetUtil.getResponseForPost(url, list);
			return json;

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
					MobileItf MobileItf = GsonTools.getObject(
							result.toString(), MobileItf.class);
					String code = MobileItf.getCode();
					String msg = MobileItf.getMsg();
					if (code == null || "".equals(code)) {} 
					else if (code.equals("7")) {
						orderHintNull.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						// Parses "data" into orderList and requests rows only for the order at num
						// (0 after the reset); getorowplist requests the rest. If parsing throws
						// or the list is empty, the catch below only dismisses the dialog.
						orderList = GsonTools.getTList(result.getJSONArray("data").toString(),
								new TypeToken<List<OrderMain>>() {
								}.getType());
						List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
						list.add(new BasicNameValuePair("orderCode",orderList.get(num).getOrderCode()));
						list.add(new BasicNameValuePair("bcode", orderList.get(num).getBusinessCode()));

						if (NetUtil.isConnnected(OrderListCompletedActivity.this)) {
							new getorowplist("http://shop.example/shop/mobile/getorderrowlist.do",
									list).execute();
						}
					} else if (code.equals("1")) {
						cpddialog.dismiss();
						// For code "1", update broadcasts "update" and finishes this screen, and
						// then LoginActivity is started.
						update();
						finish();
						startActivity(new Intent(
								OrderListCompletedActivity.this,
								LoginActivity.class));
					} else {
						// Any other non-empty code shows the empty-list hint in place of the list.
						cpddialog.dismiss(); 
						orderHintNull.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
				} else {
					cpddialog.dismiss();
					ToastUtils.show(OrderListCompletedActivity.this, "网络连接异常");
				}

			} catch (Exception e) {
				cpddialog.dismiss();
			}
		}
	}

	private class getorowplist extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		SharedPreferences.Editor editor;

		public getorowplist(String url,
				List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
			proCode = new ArrayList<Map<String, String>>();
		}

		@Override
		protected JSONObject doInBackground(Object... arg0) {
			JSONObject json = NetUtil.getResponseForPost(url, list);
			return json;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				MobileItf MobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = MobileItf.getCode();
				String msg = MobileItf.getMsg();
				// Each parsed response adds exactly one entry, so CodeList stays aligned with
				// orderList; an empty, null or unknown code adds an empty list.
				if (code == null || "".equals(code)) { CodeList.add(new ArrayList<Product>()); }
				 else if (code.equals("2")) {
					try {
						// For code "2", a JSONException still results in an empty list being
						// added, so the alignment holds.
						productList = GsonTools.getTList(result
								.getJSONArray("data").toString(),
								new TypeToken<List<Product>>() {
								}.getType());
					} catch (JSONException e) {
						e.printStackTrace();
						productList = new ArrayList<Product>();
					}
					CodeList.add((List<Product>) productList);
				} else {
					CodeList.add(new ArrayList<Product>());
				}
				// Example with 3 orders: rows are requested for indexes 0, 1 and 2; after the
				// third reply num becomes 3, which is not less than 3, so the adapter is set.
				num = num + 1;
				if (num < orderList.size()) {
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("orderCode", orderList.get(
							num).getOrderCode()));
					list.add(new BasicNameValuePair("bcode", orderList.get(num)
							.getBusinessCode()));

					if (NetUtil.isConnnected(OrderListCompletedActivity.this)) {
						new getorowplist(
								"http://shop.example/shop/mobile/getorderrowlist.do",
								list).execute();
					}
				} else {
					Log.v("CodeList",""+String.valueOf(CodeList));
					// The adapter gets orderList and CodeList as parallel lists.
					listview.setAdapter(new OrderListCompletedAdapter(orderList,
							CodeList, OrderListCompletedActivity.this));
					cpddialog.dismiss();
				}
			} else {
				cpddialog.dismiss();
				ToastUtils.show(OrderListCompletedActivity.this, "网络连接异常");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
	 * 发送更新广播并关闭当前页面
	 */
	protected void update() {
		// Sends a broadcast with action "update" before super.finish closes this screen.
		Intent intentorder = new Intent();
		intentorder.setAction("update");
		sendBroadcast(intentorder);
		super.finish();
	}
}
