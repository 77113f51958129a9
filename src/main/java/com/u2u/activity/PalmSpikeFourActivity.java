/*
 * Shows one flash-sale session as a product list under a header that holds a countdown clock. On
 * each resume it posts the activity code and a business code to fetch the session's products. It
 * marks each product by whether a matching row exists in the local palmclock table, then asks the
 * server for its current time. That time, combined with the time-of-day parts of the Intent's
 * start and end strings, picks one of three states and a remaining-seconds value in restTime; the
 * Handler shows these on the clock, and the adapter receives the list, the state and the flags.
 * Taps read the shared start flag to choose which product screen opens.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.u2u.asynctask.MyAsyncTaskForPostJson;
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
 * 秒杀活动类
 */
public class PalmSpikeFourActivity extends BaseActivity {
	private ListView palmListView; // 秒杀商品列表
	private ImageView headImage; // 头部图片
	private TimeDownView customDigitalClock;
	private List<Product> productList = new ArrayList<Product>();
	private PalmSpikeAdapter adapter;
	private TextView startTimeTxt; // 开始抢购时间描述
	public static TextView pager;
	private String activityTimeStart; // 开始抢购时间
	private String activityTimeEnd; // 结束抢购时间
	private String activityCode; // 活动编码
	private String activityName; // 活动名称
	private boolean start; // 是否进行中
	private TextView hint;
	private Handler handler;
	/**
	 * Seconds left until the next state change, set by getTime before it sends its message, then
	 * read by the Handler on the main thread.
	 */
	private long restTime;
	private SQLiteDatabase db;
	private String businessCodeStr = "441300000";
	private String bcode;
	private SharedPreferences usershaPreferences;
	/**
	 * One flag per entry of productList at the same index: "0" when a palmclock row matches the
	 * product, "1" otherwise; it is rebuilt on every product fetch.
	 */
	private List<String> palmTemp = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palmspikeone_layout);
		// Must run before initView, which uses palmListView, customDigitalClock, hint and
		// startTimeTxt.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		View headView = LayoutInflater.from(this).inflate(
				R.layout.palmspike_header, null);
		headImage = (ImageView) headView.findViewById(R.id.head_image);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// Keeps the banner at a fixed 177:722 ratio of the screen width; for a 1080-pixel screen
		// the height is 1080*177/722 = 264 after integer division.
		headImage.setLayoutParams(new LinearLayout.LayoutParams(width, width * 177 / 722));
		palmListView = (ListView) findViewById(R.id.palmListView);
		// The header takes list position 0, which is why the click handler shifts positions down
		// by one.
		palmListView.addHeaderView(headView);
		customDigitalClock = (TimeDownView) headView.findViewById(R.id.customDigitalClock);
		hint = (TextView) headView.findViewById(R.id.hint);
		startTimeTxt = (TextView) headView.findViewById(R.id.startTime);
	}

	@Override
	protected void initView() {
		usershaPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		if(usershaPreferences.contains("code")){
			bcode = usershaPreferences.getString("code", "441300000");
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			activityCode = intent.getStringExtra("activityCode"); // 活动编码
			activityTimeStart = intent.getStringExtra("activityStart"); // 开始抢购时间
			activityTimeEnd = intent.getStringExtra("activityEnd"); // 结束抢购时间
			activityName = intent.getStringExtra("activityName"); // 活动名称
		}

		PalmTrolleyDBHelper dbHelper = PalmTrolleyDBHelper.getInstance(this);
		// Opened once here and kept for the reminder lookups in getClockNumByActCode.
		db = dbHelper.getWritableDatabase();
		
		// All three cases update the clock only when restTime is positive, so a zero result leaves
		// the previous display in place; run() is called only if the clock is not already running.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 距离开始时间
					start = false;
					if (restTime > 0) {
						customDigitalClock.setTimes(setDealTime(restTime));
						if (!customDigitalClock.isRun()) {
							customDigitalClock.run();
						}
						hint.setText("距离开始");
						startTimeTxt.setText("秒杀 " + activityName + ":00开抢");
					}
					break;
				case 1:// 距离结束时间
					start = true;
					if (restTime > 0) {
						customDigitalClock.setTimes(setDealTime(restTime));
						if (!customDigitalClock.isRun()) {
							customDigitalClock.run();
						}
						hint.setText("距离结束");
						startTimeTxt.setText("秒杀 " + activityName + ":00开抢");
					}
					break;
				case 2:// 距离明天时间
					start = false;
					if (restTime > 0) {
						customDigitalClock.setTimes(setDealTime(restTime));
						if (!customDigitalClock.isRun()) {
							customDigitalClock.run();
						}
						hint.setText("距离开始");
						startTimeTxt.setText("秒杀明日" + activityName + ":00开抢");
					}
					break;
				}
			}
		};
		
		customDigitalClock.setTimeListener(new TimeDownView.TimeEndListener() {
			@Override
			public void timeEnd() {
				// When a countdown reaches zero the server time is fetched again, so the screen
				// moves from "before start" to "running" to "after end" without reloading the
				// products.
				getTime();
			}
		});

		SharedPreferences sPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		if (sPreferences.contains("code")) {
			businessCodeStr = sPreferences.getString("code", "441300000");
		}

		adapter = new PalmSpikeAdapter(this);
		palmListView.setAdapter(adapter);
		palmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header and is ignored; the remaining positions map to
				// productList indexes after subtracting one.
				if (position > 0) {
					position -= 1;
					if (start) {
						String max = productList.get(position)
								.getAproductCount();
						String apurch = productList.get(position)
								.getApurchasedQuantity();
						// Missing limit or purchase counts fall back to the ordinary detail screen
						// even while the sale is running.
						if ("".equals(max) || max == null || "".equals(apurch)
								|| apurch == null) {
							startActForOrdinary(position);
						} else {
							int maxi = Integer.parseInt(max);
							int apurch2 = Integer.parseInt(apurch);
							// For example, a limit of 50 with 50 already bought opens
							// PalmSpikeMoreActivity instead of the detail page.
							if (apurch2 >= maxi) {
								openMoreProduct(position);
							} else {
								Intent intents = new Intent(
										PalmSpikeFourActivity.this,
										ProductDetailsActivity.class);
								Products products = new Products();
								products.setProCode(productList.get(position).getAproductCode());
								products.setChildcaCode(productList.get(position).getChildCode());
								// The flash-sale price becomes the product price, with the sale
								// price as the reference price, unlike the ordinary path.
								products.setProPrice(productList.get(position).getAproductPrice());
								products.setRefPrice(productList.get(position).getSalePrice());
								products.setProName(productList.get(position).getProName());
								products.setBrandCode(productList.get(position).getBrandCode());
								products.setPgCode(productList.get(position).getGroupCode());
								products.setSpecCode(productList.get(position).getSpecCode());
								products.setFlashSaleCode(productList.get(position).getFlashSaleCode());
								products.setBeginTime("");
								products.setEndTime("");
								products.setProductState(productList.get(position).getProductState());
								products.setSellerCode(productList.get(position).getSellerCode());
								products.setActivityCode(activityCode);
								products.setActivityType(productList.get(position).getActivityType());
								intents.putExtra("products", products);
								startActivity(intents);
							}
						}
					} else {
						startActForOrdinary(position);
					}
				}
			}
		});
	}
	
	/**
	 * Opens product details without flash-sale pricing: the sale price is the product price, and
	 * both the flash-sale code and the activity type are "0". Used when the session is not running
	 * or the count fields are empty.
	 */
	private void startActForOrdinary(int position) {
		Intent intents = new Intent(this, ProductDetailsActivity.class);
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

	private void openMoreProduct(int position) {
		Intent intent = new Intent(this, PalmSpikeMoreActivity.class);
		intent.putExtra("product", productList.get(position));
		startActivity(intent);
	}

	/**
	 * Splits seconds into hours, minutes and seconds for the clock; days are folded into hours and
	 * index 0 stays 0. For example, 90061 gives days 1, hours 24 + 3661/3600 = 25, minutes 61/60 =
	 * 1, seconds 1, so the result is [0, 25, 1, 1].
	 */
	public int[] setDealTime(long restTime) {
		long days = restTime / 86400;
		long hours = days * 24 + restTime % 86400 / 3600;
		long minutes = restTime % 86400 % 3600 / 60;
		long second = restTime % 86400 % 3600 % 60;
		int[] time = new int[4];
		time[1] = (int) hours;
		time[2] = (int) minutes;
		time[3] = (int) second;
		return time;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so reminder flags set elsewhere are picked up and
		// the countdown is recomputed.
		getProductTheme();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter is always set, because initView creates it during onCreate.
		adapter.unregisterReceiver();
	}

	// 获取该主题的所有秒杀产品
	private void getProductTheme() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("activityCode", activityCode));
		// bcode stays null when the "user" preferences have no "code" entry; businessCodeStr is
		// sent then.
		nameValuePairs.add(new BasicNameValuePair("businessCode", bcode != null ? bcode : businessCodeStr));
		Log.v("nameValuePairs", "" + nameValuePairs);
		if (NetUtil.isConnnected(this)) {
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/getactivityproduct.do", nameValuePairs, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
						@Override
						public void getPostJsonData(JSONObject result) {
							MobileItf mobile = GsonTools.getObject(
									result.toString(), MobileItf.class);
							String code = mobile.getCode();
							if (code != null && !"".equals(code)) {
								// Only response code "3" is handled; any other code leaves
								// productList and the display unchanged.
								if (code.equals("3")) {
									try {
										productList = GsonTools.getTList(
												result.getJSONArray("data")
														.toString(),
												new TypeToken<List<Product>>() {
												}.getType());
										// palmTemp is cleared before refilling, because add(i,
										// ...) by index expects the list to grow from empty in
										// step with productList.
										if (palmTemp.size() != 0) {
											palmTemp.clear();
										}

										for (int i = 0; i < productList.size(); i++) {
											if (getClockNumByActCode(
													productList.get(i)
															.getActivityCode(),
													productList.get(i)
															.getAproductCode())) {
												palmTemp.add(i, "0");
											} else {
												palmTemp.add(i, "1");
											}
										}

										if (NetUtil
												.isConnnected(PalmSpikeFourActivity.this)) {
											// The list reaches the adapter only through getTime,
											// so products stay hidden until the server time has
											// been read.
											getTime();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
		}
	}

	/**
	 * Asks the server for its current time and classifies the session. The date part of that time
	 * is joined with the time-of-day taken from characters 11 to 19 of each Intent string, so the
	 * start and end always fall on the server's current day. Any parse or substring error is
	 * caught and printed, and nothing is sent to the Handler or the adapter.
	 */
	private void getTime() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
				"http://shop.example/shop/mobile/getnowtime.do", nameValuePairs, this);
		asyncTaskForPostJson.execute();
		asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
			@Override
			public void getPostJsonData(JSONObject result) {
				try {
					String str = result.getString("code");
					if (str.equals("1")) {
						// Keeps the first 19 characters, the "yyyy-MM-dd HH:mm:ss" form that
						// timeFormat parses.
						String nowTime = result.getString("data").substring(0, 19);
						// 当前日期部分（含末尾空格）
						String numHH = nowTime.substring(0, 11);
						Log.v("numHH", numHH);
						// 返回的当前时间作为临界点
						SimpleDateFormat timeFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// All times are compared in whole seconds, so restTime is a count of
						// seconds.
						long nowTimes = timeFormat
								.parse(nowTime).getTime() / 1000;
						// 设置的开始时间
						long startTimes = timeFormat
								.parse(numHH
										+ activityTimeStart.substring(11, 19))
								.getTime() / 1000;
						// 设置的结束时间
						long endTimes = timeFormat
								.parse(numHH
										+ activityTimeEnd.substring(11, 19))
								.getTime() / 1000;

						// 24点
						long secondTimes = timeFormat.parse(
								numHH + "23:59:59")
								.getTime() / 1000;

						// msg.what defaults to 0. If now equals the start time exactly, the sale
						// counts as running; if it equals the end time, the sale counts as over.
						Message msg = new Message();
						// For example, with a start of 10:00:00 and a server time of 09:58:30,
						// restTime is 90 and the state is 0.
						if (startTimes > nowTimes) {// 开始时间比当前时间晚：距离开始
							// 距离开始时间 startTimes-nowTimes
							restTime = startTimes - nowTimes;
							msg.what = 0;
						} else if (startTimes <= nowTimes && nowTimes < endTimes) {// 开始时间小于当前时间
																					// 当前时间小于结束时间：距离结束，并开始秒杀
							// 距离结束时间 endTimes-nowTimes
							restTime = endTimes - nowTimes;
							msg.what = 1;
						} else if (nowTimes >= endTimes) {// 当前时间大于结束时间：距离开始（根据每场秒杀的时间间隔算）
							// 距离开始时间 秒杀间隔小时个数*60*60+(secondTimes-nowTimes)
							restTime = (secondTimes - nowTimes)
									+ (Integer.parseInt(activityName)) * 60 * 60;
							msg.what = 2;
						}

						Log.v("restTime+++++", restTime + "");
						// The message carries only the state; the Handler reads the seconds from
						// the restTime field.
						handler.sendMessage(msg);
						// The adapter receives the same state code as the Handler, together with
						// the session times and the per-product reminder flags.
						adapter.setmList(productList, msg.what,
								activityTimeStart, activityTimeEnd,
								activityName, activityCode,palmTemp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 查询秒杀提醒是否存在
	 */
	public boolean getClockNumByActCode(String code, String acode) {
		// Returns true when at least one palmclock row has both the given activity code and the
		// given product code, and false when none does. The cursor is closed before returning.
		String[] columns = { "activityCode", "proCode" };
		final String selection = "activityCode=? and proCode=?";
		final String[] selectionArgs = new String[] { code, acode };

		Cursor cur = db.query("palmclock", columns, selection, selectionArgs,
				null, null, null);
		boolean flag = true;
		if (cur.getCount() == 0) {
			flag = false;
		}
		cur.close();
		return flag;
	}
}
