/*
 * Fetches the registration agreement text from the server once when the screen opens and shows it
 * in a text view. initView posts type and state, both "0", through an AsyncTask, and only when a
 * network is available. The non-cancelable progress dialog stays up from onPreExecute until
 * onPostExecute dismisses it. A reply with code "2" puts data.agreeText on screen, any other
 * non-empty code shows the server message, and parse failures show a generic error toast.
 */
package com.u2u.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 注册协议当前窗口
 * */
public class RegisterAgreeTextActivity extends BaseActivity {
	private TextView agreeText;
	private ImageButton back;
	private TextView title;
	private CustomProgressDialog cpddialog = null;
	/**
	 * Sent as form values with the request; this class only reads them, so every request carries
	 * "0" for both.
	 */
	private String state="0";
	private String type="0";

	@Override
	protected void findViewById() {
		agreeText=(TextView) findViewById(R.id.agree_txt);
		back=(ImageButton) findViewById(R.id.actinbar_left_btn);
		title=(TextView) findViewById(R.id.midtitle);
		title.setText("用户注册协议");
	}

	@Override
	protected void initView() {
		// 结束返回上一Activity
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		// When offline, no request is made, no message is shown, and the agreement view is left as
		// it was.
		if(NetUtil.isConnnected(this)){
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("type",type));
			list.add(new BasicNameValuePair("state", state));
			new MyGetAgreeText("http://shop.example/app/mobile/getagreementinfo.do", list).execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_agree_text);
		// Views must be bound before initView, which attaches a listener to back.
		findViewById();
		initView();
	}
	
	private class MyGetAgreeText extends AsyncTask<Object, Object, JSONObject>{
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;

		public MyGetAgreeText(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject jo = NetUtil.getResponseForPost(url, list);
			return jo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Dismissed before any parsing, so the dialog closes even when the reply is null or
			// fails to parse.
			cpddialog.dismiss();
			try {
				Log.v("result", result + "");
				if (result != null) {
					String jsonInfo = result.toString();
					MobileItf mobileItf = (MobileItf) GsonTools.getObject(jsonInfo, MobileItf.class);
					String code = mobileItf.getCode();
					String msg = mobileItf.getMsg();
					// A reply with a missing or empty code is ignored silently, just like a null
					// reply.
					if (code == null || "".equals(code)) {
						return;
					}
					if (code.equals("2")) {
						// getJSONObject and getString throw when data or agreeText is absent. That
						// lands in the catch below, which logs the error and shows the failure
						// toast.
						JSONObject o=result.getJSONObject("data");
						agreeText.setText(o.getString("agreeText"));
					} else {
						ToastUtils.show(RegisterAgreeTextActivity.this, msg);
					}
				}
			} catch (Exception e) {
				Log.e("result", "agreement parse error", e);
				ToastUtils.show(RegisterAgreeTextActivity.this, "获取注册协议失败");
			}
		}
	}

}
