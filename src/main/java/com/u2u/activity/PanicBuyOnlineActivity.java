/*
 * Shows a flash-sale product list by chaining three POST requests: first the activity list for the
 * stored business code, then that activity's products, then the server's current time. State
 * passes between the tasks through activity fields: times, activity code and product list. Each
 * task starts the next from its onPostExecute, so the order is fixed. The adapter gets the product
 * list only at the end, with a flag saying whether server time falls inside the activity window.
 * Tapping a row copies that product's fields into a Products object and opens
 * ProductDetailsActivity.
 */
package com.u2u.activity;

import android.content.Intent;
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
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.PanicBuyOnlineAdapter;
import com.u2u.entity.MobileItf;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PanicBuyOnlineActivity extends BaseActivity {

	private ImageButton backBtn;// 返回键
	private TextView titleTxt;// 标题
	private ListView listview;
	/**
	 * Set by GetActivityTheme from the first activity's start and end strings, cut to 19
	 * characters, and parsed by getTime.
	 */
	private String fromTime, toTime;
	/**
	 * activityCode comes from the first activity and is sent with the product request and the
	 * detail intent; bcode is the stored business code.
	 */
	private String activityCode, bcode;
	private String nowTimes;
	/**
	 * Seconds since the epoch, computed in getTime from fromTime, toTime and nowTimes.
	 */
	private long startTime, endTime, nowTime;
	private PanicBuyOnlineAdapter adapter;
	/**
	 * Replaced by GetProductTheme; the item click indexes it by list position, so it must be the
	 * same list the adapter received.
	 */
	private List<Product> panicBuyinglist = new ArrayList<Product>();
	private CustomProgressDialog cpddialog = null;
	private boolean flag = false;// 判断当前时间是否在规定时间内。

	@Override
	protected void findViewById() {
		backBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		listview = (ListView) findViewById(R.id.often_buy_listview);
		titleTxt = (TextView) findViewById(R.id.midtitle);
		titleTxt.setText("今日抢购");
	}

	@Override
	protected void initView() {
		SharedPreferences usershaPreferences = getSharedPreferences("user",
				MODE_PRIVATE);
		// Falls back to "441300000" when no code is stored in the "user" preferences.
		bcode = usershaPreferences.getString("code", "441300000");
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		adapter = new PanicBuyOnlineAdapter(this);
		listview.setAdapter(adapter);
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("businessCode", bcode));
		param.add(new BasicNameValuePair("activityType", "3"));
		// Without a connection no request is made, nothing else in the chain runs and the list
		// stays empty.
		if (NetUtil.isConnnected(this)) {
			new GetActivityTheme("http://shop.example/mall/mobile/getactivitytheme.do",
					param).execute();
		}
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int mposition, long id) {
				// mposition indexes panicBuyinglist directly, which matches the rows because
				// getTime hands this same list to the adapter.
				Intent intents = new Intent(PanicBuyOnlineActivity.this,
						ProductDetailsActivity.class);
				Products products = new Products();
				products.setProCode(panicBuyinglist.get(mposition)
						.getAproductCode());
				products.setChildcaCode(panicBuyinglist.get(mposition)
						.getChildCode());
				products.setSpecName(panicBuyinglist.get(mposition)
						.getSpecName());
				products.setProPrice(panicBuyinglist.get(mposition)
						.getAproductPrice());
				products.setRefPrice(panicBuyinglist.get(mposition)
						.getSalePrice());
				products.setProName(panicBuyinglist.get(mposition).getProName());
				products.setBrandCode(panicBuyinglist.get(mposition)
						.getBrandCode());
				products.setPgCode(panicBuyinglist.get(mposition).getGroupCode());
				products.setSpecCode(panicBuyinglist.get(mposition)
						.getSpecCode());
				products.setFlashSaleCode(panicBuyinglist.get(mposition)
						.getFlashSaleCode());
				products.setProductionDate("0");
				products.setActivityType(panicBuyinglist.get(mposition)
						.getActivityType());
				// The activity code comes from the activity fetched by GetActivityTheme, not from
				// the product entry.
				products.setActivityCode(activityCode);
				products.setProductState(panicBuyinglist.get(mposition)
						.getProductState());
				products.setSellerCode(panicBuyinglist.get(mposition)
						.getSellerCode());
				intents.putExtra("guoqi", "1");// 标记
				intents.putExtra("products", products);
				startActivity(intents);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panic_buy_online);

		// findViewById must run first because initView uses listview and backBtn.
		findViewById();
		initView();
	}

	// 获得促销活动
	private class GetActivityTheme extends AsyncTask<Object, Object, JSONObject> {
		/**
		 * URL and form pairs that doInBackground posts off the UI thread.
		 */
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetActivityTheme(String url,
				List<BasicNameValuePair> nameValuePairs) {
			super();
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			// May return null; onPostExecute ignores a null result here without telling the user.
			return NetUtil.getResponseForPost(url, nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println(result);
			if (null != result) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				// Only code "2" continues the chain; any other code leaves the screen empty.
				if (null != code && !"".equals(code))
					if (code.equals("2")) {// 判断促销活动改接口是否有数据
						try {
							List<PalmSpike> palmSpikeList = GsonTools
									.getTList(result.getJSONArray("data")
											.toString(),
											new TypeToken<List<PalmSpike>>() {
											}.getType());
							// Only the first activity is used; an empty "data" array ends here.
							if(palmSpikeList==null||palmSpikeList.isEmpty()){
								return;
							}
							String startTimes = palmSpikeList.get(0)
									.getActivityTimeStart();
							// Keeps the 19 characters that match the "yyyy-MM-dd HH:mm:ss" pattern
							// parsed in getTime; a shorter string throws
							// StringIndexOutOfBoundsException here, which the JSONException catch
							// does not handle.
							fromTime = startTimes.substring(0, 19);
							String endTimes = palmSpikeList.get(0)
									.getActivityTimeEnd();
							toTime = endTimes.substring(0, 19);
							activityCode = palmSpikeList.get(0)
									.getActivityCode();
							List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
							nameValuePairs.add(new BasicNameValuePair(
									"activityCode", activityCode));
							nameValuePairs.add(new BasicNameValuePair(
									"businessCode", bcode));
							Log.v("nameValuePairs", "" + nameValuePairs);
							if (NetUtil.isConnnected(PanicBuyOnlineActivity.this)) {
								// The product request is sent only after the activity code is
								// known, since it is the request's key parameter.
								new GetProductTheme(
										"http://shop.example/mall/mobile/getactivityproduct.do",
										nameValuePairs).execute();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}

		}

	}

	// 查商品
	private class GetProductTheme extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetProductTheme(String url,
				List<BasicNameValuePair> nameValuePairs) {
			super();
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
			if (null != result) {
				System.out.println(result);
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				if (null != code && !"".equals(code))
					// 判断促销活动改接口是否有数据

					if (code.equals("3")) {
						try {
							// The new list is not shown yet; the adapter receives it only after
							// getTime succeeds.
							panicBuyinglist = GsonTools.getTList(result
									.getJSONArray("data").toString(),
									new TypeToken<List<Product>>() {
									}.getType());
							// Server time is fetched after the products so the window check uses
							// the server clock, not the device's.
							new getTime().execute();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

			}

		}

	}

	// 获取服务器当前时间
	private class getTime extends AsyncTask<Object, Object, JSONObject> {
		/**
		 * Always empty: the time endpoint is posted with no parameters.
		 */
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(
					"http://shop.example/mall/mobile/getnowtime.do", nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (null != result) {
				System.out.println("result" + result);
				String code = null;
				try {
					// A missing "code" leaves code null, which fails the "1" check below.
					code = result.getString("code");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if ("1".equals(code)) {
					try {
						String day = result.getString("data");
						nowTimes = day.substring(0, 19);
						// If the activity times were never set, the adapter is never given the
						// list.
						if (fromTime != null && !"".equals(fromTime)
								&& toTime != null && !"".equals(toTime)) {
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							// Dividing by 1000 turns milliseconds into whole seconds. Example:
							// start 10:00:00, end 12:00:00. A server time of 10:00:00 equals
							// startTime, so the strict comparison gives false; 11:00:00 gives
							// true.
							startTime = format.parse(fromTime).getTime() / 1000;
							endTime = format.parse(toTime).getTime() / 1000;
							nowTime = format.parse(nowTimes).getTime() / 1000;
							Log.v("startTime", startTime + "");
							Log.v("endTime", endTime + "");
							if (startTime < nowTime && nowTime < endTime) {
								flag = true;
							} else {
								flag = false;
							}
							// The list and the flag are handed over together, so the adapter sees
							// both at once.
							adapter.setmList(panicBuyinglist, flag);
						}

					} catch (JSONException | ParseException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A null time response is the only failure in the chain that shows a toast.
				ToastUtils.show(PanicBuyOnlineActivity.this, getResources()
						.getString(R.string.net_error_hint));
			}
		}
	}
}
