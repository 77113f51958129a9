/*
 * Shows one flash-sale session: a header with a countdown and a list of that session's products
 * fetched from the server. Each onResume posts the activity code and business-area code, and
 * GetProductTheme parses the product list and marks each product by whether a matching row exists
 * in the local palmclock table, then starts getTime. getTime compares the server's current time
 * with the session's start and end to pick a state, stores the seconds left in restTime, posts the
 * state to handler to drive the clock and labels, and hands the list, state and marks to the
 * adapter. When the countdown ends, getTime runs again, so the screen moves from waiting to
 * running to waiting for the next day's session.
 */
package com.u2u.activity;

import android.content.Context;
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
 * 掌上购  掌上秒杀  第一场秒杀
 */
public class PalmSpikeOneActivity extends BaseActivity {
	private TimeDownView customDigitalClock; // 自定义时间View

	private TextView hint;

	public static TextView pager;

	private ListView palmListView;

	private ImageView headImage;

	private PalmSpikeAdapter adapter;

	private List<Product> productList = new ArrayList<Product>();

	private SharedPreferences usershaPreferences;
	private String businessCodeStr = "441300000";

	/**
	 * Seconds until the next state change, set by getTime before it posts to handler; handler
	 * shows the clock only when this is positive.
	 */
	private long restTime; // 剩余时间 初始

	private SQLiteDatabase db;

	private String activityCode;  //秒杀主键
	private String activityTimeStart;   //秒杀开始时间
	private String activityTimeEnd;		//秒杀结束时间
	private String activityName;    //秒杀开始的整点小时，如 11
	private Handler handler;
	private String bcode = "441300000";
	/**
	 * One entry per product in productList order: "0" when palmclock holds a row for that
	 * product's activity code and product code, "1" otherwise.
	 */
	private List<String> palmTemp = new ArrayList<String>();
	private TextView startTimeTxt;
	/**
	 * True only while the session is running (state 1); the click handler uses it to choose
	 * between flash-sale and ordinary product details.
	 */
	private boolean start = false;
	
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
		headImage =(ImageView) headView.findViewById(R.id.head_image);
		
		
		DisplayMetrics metrics = new DisplayMetrics();  
		  
		getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		
		// 获取屏幕宽度
		int width = metrics.widthPixels;
			
		// Keeps the header image at a 722:177 width-to-height ratio; e.g. a 1080-pixel-wide screen
		// gives a height of 1080*177/722 = 264 with integer division.
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width, width * 177 / 722);
		
		headImage.setLayoutParams(l);
		
		palmListView = (ListView) findViewById(R.id.palmListView);
		
		// With the header added, list position 0 is the header, so each product's position is one
		// more than its productList index.
		palmListView.addHeaderView(headView);
		
		customDigitalClock = (TimeDownView) headView.findViewById(R.id.customDigitalClock);
		hint = (TextView) headView.findViewById(R.id.hint);
		startTimeTxt = (TextView) headView.findViewById(R.id.startTime);
	}


	@Override
	protected void initView() {
		usershaPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Without a saved code, the default set at the field is kept.
		if (usershaPreferences.contains("code")) {
			bcode = usershaPreferences.getString("code", "441300000");
		}
		
		
		// 获得秒杀code
		Intent intent = getIntent();
		if (intent != null) {
			activityCode = intent.getStringExtra("activityCode");
			
			activityTimeStart = intent.getStringExtra("activityStart");
			
			activityTimeEnd = intent.getStringExtra("activityEnd");
			
			activityName = intent.getStringExtra("activityName");
		}
		
		// Used only by getClockNumByActCode, which queries it.
		db = PalmTrolleyDBHelper.getInstance(this).getWritableDatabase();
		
		handler = new Handler() {

			public void handleMessage(Message msg) {
				// what is the state computed by getTime: 0 before the start, 1 while running, 2
				// after today's end with the countdown aimed at tomorrow's start.
				switch (msg.what) {
				case 0:
					start = false;
					// 剩余时间大于0显示时间
					if (restTime > 0) {
						// The clock is started only if it is not already running, so later
						// messages just reset its time.
						customDigitalClock.setTimes(setDealTime(restTime));
						
						if (!customDigitalClock.isRun()) {
							customDigitalClock.run();
						}
						hint.setText("距开始");
						startTimeTxt.setText("秒杀 " + activityName + ":00开抢");
					}
					
					
					break;
				case 1:
					start = true;
					// 剩余时间大于0显示时间
					if (restTime > 0) {
						customDigitalClock.setTimes(setDealTime(restTime));
						
						if (!customDigitalClock.isRun()) {
							customDigitalClock.run();
						}
						hint.setText("距结束");
						startTimeTxt.setText("秒杀 " + activityName + ":00开抢");
					}
					
					break;
				case 2:
					start = false;
					// 剩余时间大于0显示时间
					if (restTime > 0) {
						customDigitalClock.setTimes(setDealTime(restTime));
						
						if (!customDigitalClock.isRun()) {
							customDigitalClock.run();
						}
						hint.setText("距开始");
						startTimeTxt.setText("秒杀明日" + activityName + ":00开抢");
						
					}
					

					break;
				}
			};
		};

		// 倒计时监听
		customDigitalClock.setTimeListener(new TimeDownView.TimeEndListener() {
			// Fetching the server time again recomputes the state, so the labels and click
			// behaviour switch over when the countdown reaches zero.
			@Override
			public void timeEnd() {
				// 重新开始计时
				new getTime().execute();
			}
		});
		
		// 获取商圈Code
		SharedPreferences usershaPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			businessCodeStr = usershaPreferences.getString("code", "441300000");
		}

		adapter = new PalmSpikeAdapter(this);
		palmListView.setAdapter(adapter);

		
		palmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view and does nothing when clicked.
				if (position > 0) {
					int i = position -1;
					
					if (start) {
						
						String max = productList.get(i).getAproductCount();
						
						String apurchasedQuantity = productList.get(i).getApurchasedQuantity();
						
						// Both counts must be present to compare; if either is missing, the
						// product opens as an ordinary item.
						if (!"".equals(max) && max != null && !"".equals(apurchasedQuantity) && apurchasedQuantity != null) {
							int maxi = Integer.parseInt(max);
							int apurch = Integer.parseInt(apurchasedQuantity);
							
							// Purchased count has reached the limit, so the sold-out page opens
							// instead of the details page.
							if (apurch >= maxi) {
								openMoreProduct(i);
							} else {
								Intent intents = new Intent(PalmSpikeOneActivity.this,
										ProductDetailsActivity.class);
								Products products = new Products();
								products.setProCode(productList.get(i).getAproductCode());
								products.setChildcaCode(productList.get(i).getChildCode());
								// This path uses the activity price as the price and the sale
								// price as the reference price, unlike startActForOrdinary.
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
						} else {
							startActForOrdinary(i);
						}
						
						
					} else {
						startActForOrdinary(i);
					}
				}
		}
		});
	}
	
	/**
	 * Opens details at the regular sale price, with flash-sale code and activity type both "0";
	 * used when the session is not running or the counts are missing.
	 */
	private void startActForOrdinary(int position) {
		Intent intents = new Intent(PalmSpikeOneActivity.this,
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
		products.setSellerCode(productList.get(position).getSellerCode());
		products.setActivityType("0");
		intents.putExtra("products", products);
		startActivity(intents);
	}

	// 打开秒光页面
	private void openMoreProduct(int i) {
		Intent intent = new Intent(PalmSpikeOneActivity.this, PalmSpikeMoreActivity.class);
		intent.putExtra("product", productList.get(i));
		startActivity(intent);
	}

	// 设置时间格式
	public int[] setDealTime(long time) {

		int[] from = new int[4];
		// 代表多少天
		long day = time / (60 * 60 * 24);

		// 代表多少小时
		long hour = (time % (60 * 60 * 24)) / 3600 + day * 24;

		// 代表多少分钟
		long min = (time % (60 * 60 * 24) % 3600) / 60;

		// 代表多少秒钟
		long second = ((time % (60 * 60 * 24)) % 3600) % 60;
		from[1] = (int) hour;
		from[2] = (int) min;
		from[3] = (int) second;

		return from;
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("activityCode", activityCode));
		// bcode is the saved user code or the field default.
		nameValuePairs.add(new BasicNameValuePair("businessCode", bcode)); 

		Log.v("nameValuePairs", ""+nameValuePairs);
		if (NetUtil.isConnnected(this)) {
			// Runs on every resume, so returning to the screen reloads products and restarts the
			// time check; nothing is fetched while offline.
			new GetProductTheme("http://shop.example/shop/mobile/getactivityproduct.do", nameValuePairs).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the adapter undo its registration once the screen is destroyed.
		adapter.unregisterReceiver();
	}

	
	// 获得秒杀商品主题
	private class GetProductTheme extends
			AsyncTask<Object, Object, JSONObject> {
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

			System.out.println(result);
			
			if (result != null) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				
				if (code != null && !"".equals(code)) {
					// Only code "3" is handled, as a response carrying a product array under data.
					if (code.equals("3")) {
						try {
							productList = GsonTools.getTList(
									result.getJSONArray("data").toString(),
									new TypeToken<List<Product>>() {
									}.getType());
							
							// Cleared so that add(i, ...) below fills it from index 0 in step with
							// the new productList.
							if(palmTemp.size() != 0) {
								palmTemp.clear();
							}
							
							for (int i = 0; i < productList.size(); i++) {
								boolean r = getClockNumByActCode(productList.get(i).getActivityCode(), productList.get(i).getAproductCode());
								if(r) {
									palmTemp.add(i, "0");
								} else {
									palmTemp.add(i, "1");
								}
								
							}
							
							// 获得系统时间
							if (NetUtil.isConnnected(PalmSpikeOneActivity.this)) {
								// The server time is fetched only after products load, because
								// getTime passes productList and palmTemp to the adapter.
								new getTime().execute();
							}
				
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			}
		}
	}

	
	// 获得系统时间
	private class getTime extends AsyncTask<Object, Object, JSONObject> {

		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost("http://shop.example/shop/mobile/getnowtime.do", nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				System.out.println("result" + result);
				if (result.getString("code").equals("1")) {

					// The first 19 characters are read as a yyyy-MM-dd HH:mm:ss timestamp.
					String nowTimes = result.getString("data").substring(0, 19);

					// Keeps the date and the trailing space, so a time of day can be appended and
					// parsed with the same pattern.
					String dayStr = nowTimes.substring(0, 11);
					Log.v("numHH",dayStr);
					
					// 获得系统时间
					long nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(nowTimes).getTime() / 1000;

					// 获得活动开始时间
					long startTime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").parse(
							dayStr + activityTimeStart.substring(11, 19)).getTime() / 1000;
					
					// 获得活动结束时间
					long endTime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").parse(
							dayStr + activityTimeEnd.substring(11, 19)).getTime() / 1000;
					    
					    // The start and end above combine the server's date with characters 11 to
					    // 19 of the activity strings, so only their time of day counts; secondTime
					    // is the last second of the server's day.
					    long secondTime = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").parse(
								dayStr + "23:59:59").getTime() / 1000;
					// 当服务器返回的结束时间为00:00:00 系统自动转为23:59:59
					if(activityTimeEnd.substring(11, 19).equals("00:00:00")){
						// An end of midnight would fall at the start of today, before the start
						// time, putting the session straight into state 2; moving it to 23:59:59
						// lets it run to the end of the day.
						endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dayStr + "23:59:59").getTime() / 1000;
					}

					// 创建要发送给Handler的消息
					Message msg = new Message();

				
					// 根据当前时间判断活动状态并计算剩余时间
					if (startTime > nowTime) {
						// Before the start: count down to the start.
						restTime = startTime - nowTime;
						msg.what = 0;
					} else if (startTime <= nowTime && nowTime < endTime) {
						// Running: count down to the end.
						restTime = endTime - nowTime;
						msg.what = 1;
						
					}  else if (nowTime >= endTime) {
						// After the end: seconds left today plus activityName parsed as hours;
						// e.g. at 22:00:00 with "11", 7199 + 39600 = 46799 seconds, finishing one
						// second before 11:00:00 the next day.
						restTime = secondTime - nowTime + (Integer.parseInt(activityName) * 60 * 60);
						msg.what = 2;
						
						
					} 
					
					Log.v("restTime+++++", String.valueOf(restTime));
					

					
					// The handler was created on the main thread, so the clock and labels are
					// updated there.
					handler.sendMessage(msg);
					
					Log.v("productList", ""+String.valueOf(productList));
					Log.v("palmTemp", ""+String.valueOf(palmTemp));
					// The adapter gets the same state as the handler, along with the session
					// times, the activity code and the palmTemp marks.
					adapter.setmList(productList, msg.what, activityTimeStart, activityTimeEnd, activityName, activityCode, palmTemp);
					
					
				
				}

			} catch (Exception e) {
				
				e.printStackTrace();
			}

		}
	}


/**
 * Only existence matters: true when at least one palmclock row matches both codes; the cursor is
 * closed before returning.
 */
public boolean getClockNumByActCode(String actCode, String proCode) {

	String[] columns = new String[] {"activityCode", "proCode"};
	String selection = "activityCode=? and proCode=?";
	String[] selectionArgs = new String[] {actCode, proCode};
	Cursor cur = db.query("palmclock",  columns, selection, selectionArgs, null, null, null);
	
	boolean flag = false;
	
	if (cur.getCount() == 0) {
		flag = false;
	} else {
		flag = true;
	}
	cur.close();
	
	return flag;
	
	
}

}
