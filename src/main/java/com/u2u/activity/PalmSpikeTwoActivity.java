/*
 * Shows one flash-sale session as a countdown header above a list of that session's products. Each
 * resume posts the activity and business codes to fetch the products, then flags each product by
 * whether a matching row exists in the local palmclock table. It then fetches the server's current
 * time to decide whether the session is upcoming, running or over. That phase goes through the
 * Handler to set the countdown and header text, and goes with the list and flags to the adapter.
 * When the countdown ends, the time is fetched again so the phase can advance.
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

public class PalmSpikeTwoActivity extends BaseActivity{
	private String bcode;
	private ImageView headImage;
	private ListView palmListView;
	private List<Product> productList = new ArrayList<Product>();
	private PalmSpikeAdapter adapter;
	private SharedPreferences usershaPreferences;
	/**
	 * Business code sent with the product request when bcode is null; initView replaces it with
	 * the code stored in the "user" preferences when one exists.
	 */
	private String businessCodeStr = "441300000";
	/**
	 * Seconds left on the countdown, written by getTime just before it posts a phase message and
	 * read by the Handler on the main thread.
	 */
	private long restTime;
	private Handler handler;
	public static TextView pager;
	private TimeDownView customDigitalClock;
	private TextView hint;
	private TextView startTimeTxt;
	/**
	 * getTime reads activityTimeStart and activityTimeEnd from character 11 to 19 as HH:mm:ss and
	 * parses activityName as a whole hour, so all three must have that shape.
	 */
	private String activityTimeStart,activityTimeEnd,activityName,activityCode;
	private SQLiteDatabase db;
	/**
	 * Kept index-aligned with productList and rebuilt from scratch after each product load.
	 */
	private List<String> palmTemp = new ArrayList<String>();//每个商品是否已设置时钟提醒：0 已有，1 没有
	/**
	 * True only in phase 1 (running); item clicks read it to choose between the flash-sale and the
	 * ordinary detail page.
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
		// The header is added to the ListView, so every list position is one higher than its
		// productList index.
		View view = LayoutInflater.from(this).inflate(R.layout.palmspike_header, null);
		headImage = (ImageView) view.findViewById(R.id.head_image);
		
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// Height is width*177/722 in integer arithmetic: a 1080-pixel-wide screen gives 191160/722
		// = 264 pixels.
		headImage.setLayoutParams(new LinearLayout.LayoutParams(width, width * 177
				/ 722));
		palmListView = (ListView) findViewById(R.id.palmListView);
		palmListView.addHeaderView(view);
		customDigitalClock = (TimeDownView) view.findViewById(R.id.customDigitalClock);
		hint = (TextView) view.findViewById(R.id.hint);
		startTimeTxt = (TextView) view.findViewById(R.id.startTime);
	}
	@Override
	protected void initView() {
		usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		if(usershaPreferences.contains("code")){
			// bcode is set only when a code is stored; the product request falls back to
			// businessCodeStr otherwise.
			bcode = usershaPreferences.getString("code", "441300000");
		}
		Intent intent = getIntent();
		if (intent != null) {
			activityCode = intent.getStringExtra("activityCode");
			activityTimeStart = intent.getStringExtra("activityStart");
			activityTimeEnd = intent.getStringExtra("activityEnd");
			activityName = intent.getStringExtra("activityName");
		}
		// Shared writable handle used by getClockNumByActCode for every product on each load.
		db = PalmTrolleyDBHelper.getInstance(this).getWritableDatabase();
		// Message codes: 0 means not started (count to start), 1 means running (count to end), 2
		// means ended (count to the next day's start).
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: //未开始
					start = false;
					// With restTime at 0 the clock and labels are left untouched, though start is
					// still updated.
					if(restTime > 0){
						customDigitalClock.setTimes(setDealTime(restTime));
						if(!customDigitalClock.isRun()){
							customDigitalClock.run(); 
						}
						hint.setText("距开始");
						startTimeTxt.setText("秒杀 "+activityName+":00开抢");
					}
					break;
				case 1://正在开始
					start = true;
					if(restTime > 0){
					customDigitalClock.setTimes(setDealTime(restTime));
					if(!customDigitalClock.isRun()){
						customDigitalClock.run(); 
					}
					hint.setText("距结束");
					startTimeTxt.setText("秒杀 "+activityName+":00开抢");
					}
					break;
				case 2://已结束，明日开抢
					start = false;
					if(restTime > 0){
						customDigitalClock.setTimes(setDealTime(restTime));
						if(!customDigitalClock.isRun()){
							customDigitalClock.run(); 
						}
						hint.setText("距开始");
						startTimeTxt.setText("秒杀明日 "+activityName+":00开抢");
					}
					break;
				default:
					break;
				}
			}
		};
		// When the clock reaches zero, the server time is fetched again, which recomputes the
		// phase and restTime.
		customDigitalClock.setTimeListener(new TimeDownView.TimeEndListener(){
			@Override
			public void timeEnd() {
					new getTime().execute();
			}});
		SharedPreferences usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		if(usershaPreferences.contains("code")){
			businessCodeStr = usershaPreferences.getString("code","441300000");
		}
		adapter = new PalmSpikeAdapter(this);
		palmListView.setAdapter(adapter);
		//点击进入详情页面
		palmListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
				// Position 0 is the header, so it is ignored and other positions are shifted down
				// by one.
				if(clickedPosition > 0){
					int position = clickedPosition - 1;
					if(start){
						String limitNum = productList.get(position).getAproductCount();
						String orderNum = productList.get(position).getApurchasedQuantity();
						// Without both the limit and the purchased count, the product opens as an
						// ordinary item even while the session runs.
						if(!"".equals(limitNum) && limitNum != null && !"".equals(orderNum) && orderNum != null){
							int limit = Integer.parseInt(limitNum);
							int order = Integer.parseInt(orderNum);
							// Once purchases reach the limit, the sold-out product opens
							// PalmSpikeMoreActivity instead of its details.
							if(order >= limit){
								openMoreProduct(position);
							}else{
								Intent intents = new Intent(PalmSpikeTwoActivity.this, ProductDetailsActivity.class);
								Products products = new Products();
								products.setProCode(productList.get(position).getAproductCode());
								products.setChildcaCode(productList.get(position).getChildCode());
								// The flash-sale page shows the activity price as the price and
								// the sale price as the reference price.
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
								products.setActivityCode(activityCode);
								products.setActivityType(productList.get(position).getActivityType());
								products.setSellerCode(productList.get(position).getSellerCode());
								intents.putExtra("products", products);
								startActivity(intents);
							}
						}else{
							startActForOrdinary(position);
						}
					}else{
						startActForOrdinary(position);
					}
				}
			}
		});
	}
	/**
	 * Opens details at the normal sale price, with flash-sale code and activity type both set to
	 * "0" and no activity code.
	 */
	private void startActForOrdinary(int position){
		Intent intents = new Intent(PalmSpikeTwoActivity.this, ProductDetailsActivity.class);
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
		intents.putExtra("products", products);
		startActivity(intents);
	}
	private void openMoreProduct(int position){
		Intent intent = new Intent(PalmSpikeTwoActivity.this, PalmSpikeMoreActivity.class);
		intent.putExtra("product", productList.get(position));
		startActivity(intent);
	}
	/**
	 * 将restTime秒，转换成 int【】（时、分、秒）
	 */
	 public int[] setDealTime(long restTime){

	     // Example: 90061 seconds gives 1 second, 1 minute and 25 hours, since whole days are
	     // folded into the hour count; slot 0 stays 0.
	     long second=restTime%86400%3600%60;
	     long minute=restTime%86400%3600/60;
	     long hour=restTime%86400/3600+restTime/86400*24;

	     int[] dealtime = new int[4];
	     dealtime[1] = (int) hour;
	     dealtime[2] = (int) minute;
	     dealtime[3] = (int) second;
	     return dealtime;
	 }
	 
	@Override
	protected void onResume() {
		super.onResume();
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("activityCode", activityCode));
		// A code found in preferences takes priority; otherwise the default or stored
		// businessCodeStr is sent.
		nameValuePairs.add(new BasicNameValuePair("businessCode", bcode != null ? bcode : businessCodeStr));
		Log.v("nameValuePairs", nameValuePairs + "");
		// Offline, no request is made and the list keeps whatever it last showed.
		if(NetUtil.isConnnected(this)){
			new GetProductTheme("http://shop.example/api/mobile/getactivityproduct.do",nameValuePairs).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.unregisterReceiver();
	}
	private class GetProductTheme extends AsyncTask<Object, Object, JSONObject> {
		List<BasicNameValuePair> nameValuePairs;
		String url;

		public GetProductTheme(String url, List<BasicNameValuePair> nameValuePairs) {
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
			if (result != null) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				// Only code "3" replaces the list; a null result or any other code leaves the
				// screen unchanged.
				if (code != null && !"".equals(code)) {
					if(code.equals("3")){//处理成功
						try {
							productList = GsonTools.getTList(result.getJSONArray("data").toString(), new TypeToken<List<Product>>() {}.getType());
							// palmTemp.add(i, ...) needs the list empty so each index i stays in
							// range.
							if(palmTemp.size() != 0){
								palmTemp.clear();
							}
							for(int i=0;i<productList.size();i++){
								// Each product is looked up by its own activity code, not the
								// activityCode passed in the Intent.
								boolean flag = getClockNumByActCode(productList.get(i).getActivityCode(),productList.get(i).getAproductCode());
								if(flag){
									palmTemp.add(i, "0");
								}else{
									palmTemp.add(i, "1");
								}
							}
							// The adapter gets the new list only after the time request succeeds,
							// because it needs the phase.
							if(NetUtil.isConnnected(PalmSpikeTwoActivity.this)){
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
	private class getTime extends AsyncTask<Object, Object, JSONObject> {

		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost("http://shop.example/api/mobile/getnowtime.do", nameValuePairs);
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
				// Here success is code "1", unlike the product request; the first 19 characters of
				// data are taken as yyyy-MM-dd HH:mm:ss.
				if (result.getString("code").equals("1")) {
					String nowTimes = result.getString("data").substring(0,19);
					// The 11 characters include the trailing space, so appending an HH:mm:ss
					// string yields a full timestamp for the same pattern.
					String dayStr = nowTimes.substring(0, 11);//当前时间的年月日
					Log.v("numHH", dayStr);
					long nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowTimes).getTime()/1000;//当前时间
					// Start and end use only the clock time of the activity strings, placed on the
					// server's current day.
					long startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dayStr+activityTimeStart.substring(11, 19)).getTime()/1000;//活动开始时间
					long endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dayStr+activityTimeEnd.substring(11, 19)).getTime()/1000;
					long secondTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dayStr+"23:59:59").getTime()/1000;//当天23:59:59
					Message msg = new Message();
					// At startTime exactly the session counts as running, and at endTime
					// exactly it counts as ended.
					if(startTime > nowTime){
						restTime = startTime-nowTime;
						msg.what = 0;
					}else if(startTime <= nowTime && nowTime < endTime){
						restTime = endTime-nowTime;
						msg.what = 1;
					}else if(nowTime >= endTime){
						// Example: at 21:00:00 with activityName "10", 23:59:59 is 10799 seconds
						// away, plus 36000 gives 46799 seconds.
						restTime = (secondTime-nowTime)+(Integer.parseInt(activityName)*60*60);
						msg.what = 2;
					}
					Log.v("restTime+++++",restTime+"");
					handler.sendMessage(msg);	
					// Passes the phase code with the list and reminder flags so the adapter can
					// render each row for that phase.
					adapter.setmList(productList, msg.what, activityTimeStart, activityTimeEnd, activityName, activityCode, palmTemp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns true when at least one palmclock row matches both codes; the cursor is closed before
	 * returning.
	 */
	public boolean getClockNumByActCode(String actCode,String proCode) {
		String[] strings = { "activityCode", "proCode", };
		String selection = "activityCode=? and proCode=?";
		String[] selectionArgs = { actCode, proCode, };
		Cursor cur = db.query("palmclock", strings, selection, selectionArgs, null, null, null);
		boolean flag ;
		if (cur.getCount() == 0) {
			flag = false;
		} else {
			flag = true;
		}
		cur.close();
		return flag;
	}
}
