/*
 * Shows a full-screen splash with an advertising image for about three seconds before opening
 * FragmentContainer. initView tints the background from saved settings and, if the network is up,
 * requests the ad metadata in GetImage. It also wires the skip and image taps and starts
 * MyThreadOut. That thread posts a countdown through handler, then opens the main screen unless
 * the activity is already finishing. A tap or the end of the countdown can finish the activity.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.MobileItf;
import com.u2u.entity.PalmSpike;
import com.u2u.fragment.FragmentContainer;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpAdvertisingActivity extends BaseActivity {

	private RelativeLayout mainLv;
	private ImageView imageviewJump;
	private TextView jump;
	private TextView jumpTime;
	private Handler handler;
	private ImageLoader imageLoader;
	private SharedPreferences setPreferences;
	/**
	 * First entry of the server's list; it is set only in GetImage.onPostExecute and stays null
	 * until then.
	 */
	private PalmSpike adver;
	/**
	 * The image tap writes "jumps" into this "jump" preferences file.
	 */
	private SharedPreferences jumpSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jump_advertising);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mainLv = (RelativeLayout) findViewById(R.id.mainLv);
		imageviewJump = (ImageView) findViewById(R.id.imageview_jump);
		jump = (TextView) findViewById(R.id.jump);
		jumpTime = (TextView) findViewById(R.id.time_jump);
	}

	@Override
	protected void initView() {
		SharedPreferences usershaPreferences = this.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		jumpSharedPreferences = this.getSharedPreferences("jump",
				Context.MODE_PRIVATE);
		// Falls back to "441300000" when no code is saved; the value is sent as businessCode
		// below.
		final String bcode = usershaPreferences.getString("code", "441300000");
		imageLoader = new ImageLoader(JumpAdvertisingActivity.this);
		setPreferences = getSharedPreferences("set", Context.MODE_PRIVATE);
		if (setPreferences.contains("androidBackgroundColor")) {
			String bkgColor = setPreferences.getString(
					"androidBackgroundColor", "");
			// Expects four comma-separated integers; for example, "255, 10, 20, 30" gives r=10,
			// g=20, b=30. Fewer fields throw ArrayIndexOutOfBoundsException and non-numbers throw
			// NumberFormatException, and neither is caught here.
			String[] bkgArray = JumpAdvertisingActivity
					.convertStrToArray(bkgColor);
			int a = Integer.parseInt(bkgArray[0].trim());
			int r = Integer.parseInt(bkgArray[1].trim());
			int g = Integer.parseInt(bkgArray[2].trim());
			int b = Integer.parseInt(bkgArray[3].trim());
			// The drawn colour is always opaque, because alpha is fixed at 255.
			mainLv.setBackgroundColor(Color.argb(255, r, g, b));
		}
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("businessCode", bcode));
		param.add(new BasicNameValuePair("activityType", "16"));
		// When offline, no request is made; the layout's own image stays and the countdown still
		// runs.
		if (NetUtil.isConnnected(this)) {
			GetImage getdate = new GetImage("http://shop.example/shop/mobile/getactivitytheme.do", param);
			getdate.execute();
		}
		jump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				JumpAdvertisingActivity.this
						.openActivity(FragmentContainer.class);
			}
		});

		imageviewJump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before the main screen
				// starts.
				jumpSharedPreferences.edit().putString("jumps", "jumps")
						.commit();
				Intent intent = new Intent(JumpAdvertisingActivity.this,
						FragmentContainer.class);
				startActivity(intent);
				finish();
			}
		});

		// Created on the UI thread inside initView, so its messages are handled there and may
		// touch jumpTime. It must be assigned before MyThreadOut starts, because that thread sends
		// to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				jumpTime.setText(msg.what + "");
			}
		};
		MyThreadOut myThreadOut = new MyThreadOut();
		myThreadOut.start();

	}

	/**
	 * Posts the form parameters off the UI thread in doInBackground and handles the JSON on the UI
	 * thread in onPostExecute.
	 */
	private class GetImage extends
			AsyncTask<Object, Object, JSONObject> {

		String url;
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		public GetImage(String url, List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			// A null result is skipped in onPostExecute, leaving the image unchanged.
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
				Log.v("result", "" + result); // 得到服务器端传过来的数据进行解析
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				// Here success is code "2"; any other code leaves the image unchanged.
				if (code != null && !"".equals(code) && "2".equals(code)) {
					try {
						List<PalmSpike> palmSpike = GsonTools.getTList(result
								.getJSONArray("data").toString(),
								new TypeToken<List<PalmSpike>>() {
								}.getType());
						// An empty or missing list returns early and leaves adver null.
						if(palmSpike==null||palmSpike.isEmpty()){
							return;
						}
						adver = palmSpike.get(0);
						Log.v("url", "http://www.shopimg.example/images/mobile/activity_theme/" + adver.getBusinessCode() + "/android/"
								+ adver.getActivityType() + "/"
								+ adver.getActivityCode() + "-1.jpg");
						// With business code 441300000 and type 16, the path is
						// .../activity_theme/441300000/android/16/<activityCode>-1.jpg.
						imageLoader.DisplayImage("http://www.shopimg.example/images/mobile/activity_theme/"
								+ adver.getBusinessCode() + "/android/"
								+ adver.getActivityType() + "/"
								+ adver.getActivityCode() + "-1.jpg",
								imageviewJump, false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public class MyThreadOut extends Thread {

		public void run() {
			super.run();
			try {
				// Sends 3, 2 and 1 one second apart, so the main screen opens about three seconds
				// after the thread starts.
				for (int i = 3; i > 0; i--) {
					Message msg = new Message();
					msg.what = i;
					handler.sendMessage(msg);
					Thread.sleep(1000);
				}
				// 用户已点击跳过时不再重复打开主页
				if (!JumpAdvertisingActivity.this.isFinishing()) {
					openActivity(FragmentContainer.class);
					JumpAdvertisingActivity.this.finish();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Splits on commas and keeps the surrounding spaces, which callers must trim; a null str
	 * throws NullPointerException.
	 */
	public static String[] convertStrToArray(String str) {
		String[] strArray = null;
		strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
		return strArray;
	}
}
