/*
 * Shows a flash-sale product list under a header with a countdown clock, driven by two chained
 * network calls. onResume posts the activity and business codes, and a successful product response
 * fills productList and a parallel flag list from the local palmclock table before the server time
 * is requested. getTime compares server time with the activity window, stores the remaining
 * seconds in restTime and sends a phase message (0, 1 or 2) to the main-thread handler, which
 * restarts the clock and relabels the header before the adapter receives the list and phase. When
 * the clock runs out it asks for the time again, and the new phase in the shared start flag
 * decides where list taps lead.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.PalmSpikeAdapter;
import com.u2u.database.PalmTrolleyDBHelper;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.widgets.TimeDownView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**     
 * @Description: 手掌上的秒杀三
 */
public class PalmSpikeThreeActivity extends BaseActivity{
	/**
	 * Header banner, resized in findViewById to the full screen width.
	 */
	private ImageView headImage; 
	private ListView palmListView;
	private PalmSpikeAdapter adapter;
	/**
	 * Replaced as a whole by each successful product fetch; tap handlers index it with the list
	 * position minus the header.
	 */
	private List<Product> productList = new ArrayList<Product>();
	private  TimeDownView customDigitalClock;
	private TextView hint;
	private TextView startTimeTxt;
	private String activityCode;
	private String activityName;
	private String activityTimeStart;
	private String activityTimeEnd;
	/**
	 * Seconds until the next phase change, written by getTime just before it sends its message.
	 */
	private long restTime;
	/**
	 * True only after phase message 1 (inside the sale window); list taps read it to choose the
	 * detail screen.
	 */
	private boolean start;
	private SharedPreferences usershaPreferences;
	private String bcode;
	public static TextView pager;
	private String businessCodeStr = "441300000";
	private Handler handler;
	private SQLiteDatabase db;
	/**
	 * One "0" or "1" per product at the same index as productList: "0" when palmclock already
	 * holds a row for that activity and product.
	 */
	private List<String> palmTemp = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palmspikeone_layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		View headView = LayoutInflater.from(this).inflate(R.layout.palmspike_header, null);
		headImage = (ImageView)headView.findViewById(R.id.head_image);
		DisplayMetrics  dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Height keeps a 722:177 ratio, so a 1080px-wide screen gives 1080*177/722 = 264px, with
		// the multiply done before the integer divide.
		headImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,screenWidth*177/722));
		palmListView = (ListView) findViewById(R.id.palmListView);
		// The header is added here, before initView calls setAdapter, an order older ListView
		// versions require.
		palmListView.addHeaderView(headView);
		customDigitalClock = (TimeDownView) headView.findViewById(R.id.customDigitalClock);
		hint = (TextView) headView.findViewById(R.id.hint);
		startTimeTxt = (TextView) headView.findViewById(R.id.startTime);
	}

	@Override
	protected void initView() {
		usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		// bcode stays null when no code is stored, and onResume then falls back to
		// businessCodeStr.
		if (usershaPreferences.contains("code")) {
			bcode = usershaPreferences.getString("code", "441300000");
		}	
		Intent intent = getIntent();
		if (intent!=null) {
			activityCode = intent.getStringExtra("activityCode");
			activityTimeStart = intent.getStringExtra("activityStart");
			activityTimeEnd = intent.getStringExtra("activityEnd");
			activityName = intent.getStringExtra("activityName");
		}
		// Used only by getClockNumByActCode to look up palmclock rows.
		db = PalmTrolleyDBHelper.getInstance(this)
				.getWritableDatabase();

		// Created on the main thread, so the view updates below run on the UI thread; 0 means
		// before today's start, 1 inside the window, 2 after the end, counting to tomorrow's
		// start.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					start = false;
					// With restTime at zero or below, only the start flag changes; the clock and
					// labels keep their last values.
					if (restTime>0) {
						customDigitalClock.setTimes(setDealTime(restTime));
						if (!customDigitalClock.isRun()) {
							customDigitalClock.run();
						}
						hint.setText("距开始");
						startTimeTxt.setText("秒杀 "+activityName+":00开抢");
					}
					break;

				case 1:
					start = true;
					if (restTime>0) {
						customDigitalClock.setTimes(setDealTime(restTime));
						if (!customDigitalClock.isRun()) {
							customDigitalClock.run();
						}
						hint.setText("距结束");
						startTimeTxt.setText("秒杀 "+activityName+":00开抢");
					}
					break;
				case 2:
					start = false;
					if (restTime>0) {
						customDigitalClock.setTimes(setDealTime(restTime));
						if (!customDigitalClock.isRun()) {
							customDigitalClock.run();
						}
						hint.setText("距开始");
						startTimeTxt.setText("秒杀明日"+activityName+":00开抢");
					}
					break;
				default:
					break;
				}
			}
		};
		// When the countdown reaches zero the server time is fetched again, which moves the screen
		// to its next phase.
		customDigitalClock.setTimeListener(new TimeDownView.TimeEndListener() {
			@Override
			public void timeEnd() {
				
				new getTime().execute();
			}
		});
		// This local copy shadows the field; it only refreshes businessCodeStr from the same
		// stored code.
		SharedPreferences usershaPreferences = getSharedPreferences("user",
				MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {

			businessCodeStr = usershaPreferences.getString("code", "441300000");
		}
		adapter = new PalmSpikeAdapter(this);
		palmListView.setAdapter(adapter);
		
		palmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position>0) {
					// Convert the list position into a productList index.
					int i = position-1;
					if(start){
						String max = productList.get(i).getAproductCount();
						String apurchasedQuantity = productList.get(i).getApurchasedQuantity();
						// A missing or empty stock or purchase count opens the product at its
						// normal price.
						if ("".equals(max)|| max == null||"".equals(apurchasedQuantity)|| apurchasedQuantity == null) {
							startActForOrdinary(i);
						}else{
							// Both counts must be numeric here; parseInt throws on anything else.
							int maxi = Integer.parseInt(max);
							int apurch = Integer.parseInt(apurchasedQuantity);
							// For example, a count of "50" and a purchased quantity of "50" sends
							// the user to the more-products screen instead.
							if(apurch>=maxi){
								openMoreProduct(i);
							}else{
					    		// Opens the flash-sale offer, with the activity price as price,
					    		// the sale price as reference, and this activity's codes.
					    		Intent intents = new Intent(PalmSpikeThreeActivity.this,
										ProductDetailsActivity.class);
								Products products = new Products();
								products.setProCode(productList.get(i).getAproductCode());
								products.setChildcaCode(productList.get(i).getChildCode());
								products.setProPrice(productList.get(i).getAproductPrice());
								products.setRefPrice(productList.get(i).getSalePrice());
								products.setProName(productList.get(i).getProName());
								products.setBrandCode(productList.get(i).getBrandCode());
								products.setPgCode(productList.get(i).getGroupCode());
								products.setSpecCode(productList.get(i).getSpecCode());
								products.setFlashSaleCode(productList.get(i).getFlashSaleCode());
								products.setBeginTime("");
								products.setEndTime("");
								products.setProductState(productList.get(i).getProductState());
								products.setActivityCode(activityCode);
								products.setActivityType(productList.get(i).getActivityType());
								products.setSellerCode(productList.get(i).getSellerCode());
								intents.putExtra("products", products);
								startActivity(intents);
							}	
						}	
					}else{
						startActForOrdinary(i);
					}
				}
			}
		});
	}
	
	/**
	 * Opens the product at its sale price with flash-sale code and activity type set to "0", so
	 * the detail screen treats it as an ordinary purchase.
	 */
	private void startActForOrdinary(int position){
		Intent intents = new Intent(PalmSpikeThreeActivity.this,
				ProductDetailsActivity.class);
		Products products = new Products();
		products.setProCode(productList.get(position).getAproductCode());
		products.setChildcaCode(productList.get(position).getChildCode());
		products.setProPrice(productList.get(position).getSalePrice());
		products.setProName(productList.get(position).getProName());
		products.setBrandCode(productList.get(position).getBrandCode());
		products.setPgCode(productList.get(position).getGroupCode());
		products.setSpecCode(productList.get(position).getSpecCode());
		products.setFlashSaleCode("0");
		products.setProductState(productList.get(position).getProductState());
		products.setActivityType("0");
		products.setSellerCode(productList.get(position).getSellerCode());
		intents.putExtra("products", products);
		startActivity(intents);
	}
	
	/**
	 * Passes the whole Product under the "product" key rather than building a Products object.
	 */
	private void openMoreProduct(int position){
		Intent intent = new Intent(PalmSpikeThreeActivity.this,PalmSpikeMoreActivity.class);
		intent.putExtra("product", productList.get(position));
		startActivity(intent);
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds, folding days into hours and
	 * leaving index 0 at zero; 90061 gives {0, 25, 1, 1}.
	 */
	public int[] setDealTime(long m) {
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;

		day = m / (24 * 60 * 60);
		hour = (m % (24 * 60 * 60)) / (60 * 60) + day * 24;
		min = ((m % (24 * 60 * 60)) % (60 * 60)) / 60;
		sec = (((m % (24 * 60 * 60)) % (60 * 60)) % 60);
		int[] str = new int[4];
		str[1] = (int) hour;
		str[2] = (int) min;
		str[3] = (int) sec;
		return str;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the foreground; when offline nothing is requested and the
		// previous list stays.
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("activityCode", activityCode));
		nameValuePairs.add(new BasicNameValuePair("businessCode", bcode != null ? bcode : businessCodeStr));
		Log.v("nameValuePairs", ""+nameValuePairs);
		if (NetUtil.isConnnected(this)) {
			new GetProductTheme("http://shop.example/mall/mobile/getactivityproduct.do", nameValuePairs).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.unregisterReceiver();
	}
	
	/**
	 * True when palmclock has at least one row matching both codes; the cursor is closed before
	 * returning.
	 */
	public boolean getClockNumByActCode(String actCode,String proCode) {
		String[] columns = { "activityCode", "proCode" };
		String selection = "activityCode=? and proCode=?";
		String[] selectionArgs = { actCode, proCode };
		Cursor cur = db.query("palmclock", columns, selection, selectionArgs,
				null, null, null);
		int count = cur.getCount();
		cur.close();
		return    count == 0 ? false: true;
	}
	
	/**
	 * Posts the activity request and, only when the response code is "3", rebuilds productList and
	 * palmTemp and then chains a getTime call.
	 */
	private class GetProductTheme extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetProductTheme(String url,
				List<BasicNameValuePair> nameValuePairs) {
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
			System.out.println( result);
			if (result != null) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				if (code != null && !"".equals(code) && code.equals("3")) {
					try {
						productList = GsonTools
								.getTList(
										result.getJSONArray("data").toString(),
										new TypeToken<List<Product>>() {
										}.getType());
						// palmTemp is emptied first so add(i, …) appends in order and stays
						// aligned with the new productList.
						if (palmTemp.size()!=0) {
							palmTemp.clear();
						}
						for (int i = 0; i < productList.size(); i++) {
							if (getClockNumByActCode(productList.get(i).getActivityCode(), productList.get(i).getAproductCode())) {
								palmTemp.add(i, "0");
							}else{
								palmTemp.add(i, "1");
							}
						}
						// The adapter receives the new list only from getTime, so a failed time
						// request leaves the old list on screen.
						if (NetUtil.isConnnected(PalmSpikeThreeActivity.this)) {
							new getTime().execute();
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Posts with no parameters and uses the response only when its code is "1".
	 */
	private class getTime extends AsyncTask<Object, Object, JSONObject> {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost("http://shop.example/mall/mobile/getnowtime.do", nameValuePairs);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (result.getString("code").equals("1")){
					// The first 19 characters of data are "yyyy-MM-dd HH:mm:ss"; dayStr keeps the
					// date plus its trailing space.
					String nowTimes = result.getString("data").substring(0, 19);
					String dayStr = nowTimes.substring(0, 11);
			Log.v("numHH", dayStr);
					// All times are reduced to whole seconds, parsed in the device's default time
					// zone.
					long nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowTimes).getTime()/1000;
					// Characters 11–19 of the activity start are its HH:mm:ss, placed on the
					// server's date so only the time of day counts.
					long startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(dayStr + activityTimeStart.substring(11, 19)).getTime()/1000;
					long endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(dayStr + activityTimeEnd.substring(11, 19)).getTime()/1000;
					// The last second of the server's current day, used when counting to
					// tomorrow's start.
					long secondTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(dayStr + "23:59:59").getTime()/1000;
					Message msg = new Message();
					// For example, at 09:30:00 with a 10:00:00 start, restTime is 1800 and the
					// phase is 0.
					if (startTime  >nowTime) {
						restTime = startTime -nowTime;
						msg.what = 0;
					} else if (startTime<=nowTime&&nowTime<endTime) {
						restTime = endTime-nowTime;
						msg.what = 1;
					}else if (nowTime >= endTime) {
						// rest of today plus the hours until tomorrow's start
						restTime = secondTime - nowTime
								+ Integer.parseInt(activityName) * 60 * 60;
						// At 22:00:00 with activityName "10", restTime is 7199 + 36000 = 43199; a
						// non-numeric activityName throws and is caught below.
						msg.what = 2;
					}
					Log.v("restTime+++++", restTime +"");
					// The handler restarts the clock first; the adapter then gets the list
					// together with the same phase value.
					handler.sendMessage(msg);
					
					adapter.setmList(productList, msg.what, activityTimeStart, activityTimeEnd, activityName, activityCode,palmTemp);
					
				}
	
			} catch (Exception e) {
				// A null result, bad date text or parse failure lands here, and the screen keeps
				// its previous state.
				e.printStackTrace();
			}
		}
	}
}
