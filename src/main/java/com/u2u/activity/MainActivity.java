/*
 * Shows a full-screen splash screen while it fetches base settings from the server, stores them in
 * the "set" preferences and then moves on to the next screen. onCreate opens the "page" and "set"
 * preferences and starts GetBaseMsg. Its onPostExecute parses the response and writes the settings
 * when the code is "1". Every branch of onPostExecute, including failures, ends in goNext. goNext
 * waits one second, then opens JumpAdvertisingActivity or WelcomeActivity depending on the "page"
 * preference, and finishes this activity.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GetJsonStringUtils;
import com.u2u.utils.GsonTools;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	private SharedPreferences pageSharedPreferences;
	private SharedPreferences setPreferences;
	/**
	 * Editor for the "set" preferences; values are staged on it in onPostExecute and written only
	 * by the commit in the code "1" branch.
	 */
	private SharedPreferences.Editor editor;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);

		setContentView(R.layout.activity_wecome);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		pageSharedPreferences = this.getSharedPreferences("page", MODE_PRIVATE);
		setPreferences = this.getSharedPreferences("set", MODE_PRIVATE);
		editor = setPreferences.edit();

		// The request body is empty. Moving to the next screen waits until this request has either
		// finished or failed, because only onPostExecute calls goNext.
		new GetBaseMsg("https://shop.example/app/mobile/getbasemessage.do", "").execute();
	}

	private void initial() {
		Animation alphaAnimation = AnimationUtils.loadAnimation(this,
				R.anim.splash_loading);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				openActivity("android.intent.action.activitywelcome");
				finish();
			}
		});
	}

	/**
	 * The Handler is created with no argument on the UI thread (onPostExecute runs there), so the
	 * delayed Runnable also runs on the UI thread, 1000 ms later.
	 */
	private void goNext() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The "page" value defaults to "0", so when nothing is stored WelcomeActivity
				// opens; only the exact string "1" leads to JumpAdvertisingActivity.
				if (pageSharedPreferences.getString("page", "0").equals("1")) {
					startActivity(new Intent(MainActivity.this,
							JumpAdvertisingActivity.class));
				} else {
					startActivity(new Intent(MainActivity.this,
							WelcomeActivity.class));
				}
				// Finishing removes the splash screen from the back stack, so Back from the next
				// screen does not return here.
				finish();
			}
		}, 1000);
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

	/**
	 * Fetches the response string on a background thread in doInBackground and handles it on the
	 * UI thread in onPostExecute.
	 */
	private class GetBaseMsg extends AsyncTask<Object, Object, String> {
		String url;
		String data;

		public GetBaseMsg(String url, String data) {
			this.url = url;
			this.data = data;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Stays null when either exception is thrown, and onPostExecute treats null as a
			// network failure.
			String result = null;
			try {
				result = GetJsonStringUtils.getJsonString(url, data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					Log.v("result", result);
					// MobileItf is used only to read the code; the settings themselves are read
					// again from the same string with org.json below.
					MobileItf mf = (MobileItf) GsonTools.getObject(
							result.toString(), MobileItf.class);

					String code = mf.getCode();
					if (TextUtils.isEmpty(code) || "".equals(code)) {
						goNext();
						return;
					}
					if ("1".equals(code)) {
						// All twelve keys are read with getString, which throws JSONException if
						// any one is missing. The catch below still calls goNext, and because
						// commit comes last, none of the staged values reach storage in that case.
						JSONObject data = (JSONObject) new JSONObject(result)
								.get("data");
						editor.putString("distributionFreight",
								data.getString("distributionFreight"));
						editor.putString("minOrderAmount",
								data.getString("minOrderAmount"));
						editor.putString("restrictedPurchaseNumber",
								data.getString("restrictedPurchaseNumber"));
						editor.putString("shareContent",
								data.getString("shareContent"));
						editor.putString("shareTitle",
								data.getString("shareTitle"));
						editor.putString("shareUrl", data.getString("shareUrl"));
						editor.putString("inviteFriendTitle",
								data.getString("inviteFriendTitle"));
						editor.putString("inviteFriendContent",
								data.getString("inviteFriendContent"));
						editor.putString("redPackageUrl",
								data.getString("redPackageUrl"));
						editor.putString("redPackageTitle",
								data.getString("redPackageTitle"));
						editor.putString("redPackageContent",
								data.getString("redPackageContent"));
						editor.putString("androidBackgroundColor",
								data.getString("androidBackgroundColor"));
						Log.v("url", data.getString("redPackageUrl"));
						// commit writes synchronously. MoreMenuActivity later reads
						// inviteFriendContent, inviteFriendTitle and shareUrl from this same "set"
						// file.
						editor.commit();
					}
					goNext();
				} catch (Exception e) {
					goNext();
				}

			} else {
				// A null result gets a network-error toast, and the app proceeds with whatever
				// settings were stored earlier.
				Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				goNext();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about every resume and pause so its lifecycle calls stay paired.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
