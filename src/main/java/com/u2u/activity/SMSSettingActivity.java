/*
 * Settings screen for the SMS notification switch, image cache clearing, logout, and links to the
 * account security and about pages. The switch maps checked to mstate "0" and unchecked to "1".
 * status holds the last accepted value: OnChanged posts only when the new value differs, and
 * getdata saves it to the "user" preferences and to status when the reply code is "6". Logout
 * clears the "collection" and "carts" preferences, removes the ticket and user code, hides the
 * product count view on FragmentContainer, broadcasts "update" and closes the screen.
 */
package com.u2u.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.fragment.FragmentContainer;
import com.u2u.utils.GetFileSizeUtil;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.WiperSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "CommitPrefEdits", "CommitPrefEdits" })
public class SMSSettingActivity extends BaseActivity implements
		View.OnClickListener, WiperSwitch.OnChangedListener {
	private ImageButton activity_sms_setting_close;
	private RelativeLayout aboutMenqianLV,accountManagerBtn;
	private RelativeLayout clearCache;
	private Button zhuxiao;
	private SharedPreferences collectionsharedPreferences,cartSharedPreferences;
	private SharedPreferences mySharedPreferences;
	// Value chosen by the switch, "0" for on and "1" for off; it is what gets posted and, after
	// code "6", saved.
	private String mstateStr;
	private TextView title, cacheSize;
	private String userTicketStr;
	private File cacheDir;
	private WiperSwitch kaiGuanBtn;
	// Last value loaded from preferences or confirmed by the server; it is compared with mstateStr
	// so that unchanged values send no request.
	private String status;

	private CustomProgressDialog cpddialog = null;
	// OnChanged replaces this with a fresh list for each change, so a task already running keeps
	// its own parameters untouched.
	private List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_setting);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		}
	}

	@Override
	protected void findViewById() {
		accountManagerBtn=(RelativeLayout) findViewById(R.id.accountSafeManager);
		aboutMenqianLV = (RelativeLayout) findViewById(R.id.about_menqian);
		activity_sms_setting_close = (ImageButton) findViewById(R.id.actinbar_left_btn);
		kaiGuanBtn = (WiperSwitch) findViewById(R.id.kaiguan);
		clearCache = (RelativeLayout) findViewById(R.id.clear_cache);
		zhuxiao = (Button) findViewById(R.id.zhuxiao);
		cacheSize = (TextView) findViewById(R.id.size);
		title = (TextView) findViewById(R.id.midtitle);
	}

	@Override
	protected void initView() {
		title.setText("设置");
		collectionsharedPreferences = getSharedPreferences("collection",MODE_PRIVATE);
		cartSharedPreferences=getSharedPreferences("carts",MODE_PRIVATE);
		cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"u2u/shopcache");
		activity_sms_setting_close.setOnClickListener(this);
		kaiGuanBtn.setOnChangedListener(this);
		mySharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
		// Without a stored ticket, the logout button is hidden and userTicketStr stays null, and
		// that null is what a switch request would send as userticket.
		if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
			userTicketStr = mySharedPreferences.getString(LoginJsonClass.TICKET,"");
		} else {
			zhuxiao.setVisibility(View.GONE);
		}
		mstateStr = mySharedPreferences.getString(LoginJsonClass.MSGSTATUS, "");
		status = mstateStr;

		// Only an exact "0" turns the switch on; an empty or any other stored value shows it off.
		if (mstateStr.equals("0")) {
			kaiGuanBtn.setChecked(true);
		} else {
			kaiGuanBtn.setChecked(false);
		}
		// The size is measured once when the screen opens. Any failure is printed, and the size
		// text keeps its layout value.
		try {
			cacheSize.setText(GetFileSizeUtil.getInstance().FormetFileSize(GetFileSizeUtil.getInstance().getFileSize(cacheDir)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		clearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				// The label is set to 0M directly instead of being measured again after clearing.
				cacheSize.setText("0M");
				ToastUtils.show(SMSSettingActivity.this,"清除缓存成功");
			}
		});
		zhuxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Zhuxiao();
			}
		});
		accountManagerBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			openActivity("android.intent.action.activity_account_security");
				}
		});
		aboutMenqianLV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity("android.intent.action.AboutActivity");
			}
		});
	}

	// Broadcasts the "update" action and finishes through the superclass. Logout calls this so
	// listeners of that action are notified.
	protected void update() {
		Intent intent = new Intent();
		intent.setAction("update");
		sendBroadcast(intent);
		super.finish();
	}

	// Same pattern as update, using the "updateCart" action.
	protected void updateCart() {
		Intent intent = new Intent();
		intent.setAction("updateCart");
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		if (checkState) {
			mstateStr = "0";
		} else {
			mstateStr = "1";
		}
		// Trace: stored status "1", the user turns the switch on, and mstateStr becomes "0", which
		// differs, so a request goes out. If that request does not return code "6", status stays
		// "1", so turning the switch off again sends nothing.
		if (!mstateStr.equals(status)) {
			if (NetUtil.isConnnected(this)) {
				list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("userticket", userTicketStr));
				list.add(new BasicNameValuePair("mstate", mstateStr));
				new MyGetJson("https://shop.example/app/mobile/umstate.do", list).execute();
			}
		}
	}

	private class MyGetJson extends AsyncTask<Object, Object, String> {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;

		public MyGetJson(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
		}

		@Override
		protected String doInBackground(Object... params) {
			String s = NetUtil.postRequest(url, list);
			return s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			cpddialog.dismiss();
			Log.v("result", result + "");
			getdata(result);
		}
	}

	private void getdata(String result) {
		MobileItf mobileItf = (MobileItf) GsonTools.getObject(result.toString(),MobileItf.class);
		String code = mobileItf.getCode();
		String msg = mobileItf.getMsg();
		// A missing or empty code leaves preferences and status untouched.
		if (code == null || "".equals(code))
			return;
		// Code "6" means the change was accepted: the value is committed and becomes the new
		// status. Code "0" asks the user to log in, and any other code changes nothing.
		if (code.equals("6")) {
			mySharedPreferences.edit().putString(LoginJsonClass.MSGSTATUS,mstateStr).commit();
			ToastUtils.show(this, msg);
			status = mstateStr;
		} else if (code.equals("0")) {
			ToastUtils.show(this, "请先登陆");
		}
	}

	private void Zhuxiao() {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
		dlg.show();
		// The dialog is shown first, then its window content is replaced with the logout layout,
		// placed at the bottom, and the buttons are looked up from that layout.
		Window window = dlg.getWindow();
		// 设置布局
		window.setContentView(R.layout.zhuxiao);
		window.setGravity(Gravity.BOTTOM);
		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Button delete = (Button) dlg.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Each clear or remove is committed synchronously, so the logged-out state is
				// written before the "update" broadcast goes out.
				collectionsharedPreferences.edit().clear().commit();
				mySharedPreferences.edit().remove(LoginJsonClass.TICKET).commit();
				mySharedPreferences.edit().remove(LoginJsonClass.USERCODE).commit();
				cartSharedPreferences.edit().clear().commit();
				// productCount is a static view on FragmentContainer, so this hides it directly
				// from here.
				FragmentContainer.productCount.setVisibility(View.GONE);
				update();
				finish();
			}
		});
	}
}
