/*
 * Lists the user's messages and opens a detail screen for the tapped one. initView reads the
 * message status and the ticket from the "user" preferences. When the status is "0" it calls
 * getMsg, which posts the ticket to the server and fills NewsAdapter from the reply; otherwise the
 * list is hidden. A receiver for the "news" broadcast, which NewsDetailActivity sends after
 * reading or deleting a message, reloads the list while this activity exists. A reply code of "1"
 * sends an "update" broadcast, closes this screen and opens LoginActivity.
 */
package com.u2u.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.NewsAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.NewsInfo;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton news_close;
	private ListView listView;
	private NewsAdapter adapter;
	private CustomProgressDialog cpddialog = null;
	private String userTicketStr;
	private String msgStatus;
	private TextView hint;
	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
	/**
	 * Holds the last loaded messages; item clicks index into it, so it must match what the adapter
	 * shows, which is why both are set from the same list.
	 */
	List<NewsInfo> news = new ArrayList<NewsInfo>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		findViewById();
		initView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("news");
		// Registered in onCreate and unregistered in onDestroy, so reloads also happen while
		// NewsDetailActivity is in front.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("news")) {
				// Reloads only when a connection exists; getMsg checks again before posting.
				if (NetUtil.isConnnected(NewsActivity.this)) {
					getMsg();
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		news_close = (ImageButton) findViewById(R.id.actinbar_left_btn);
		hint = (TextView) findViewById(R.id.hint_txt);
		listView = (ListView) findViewById(R.id.listnews);
		TextView titile = (TextView) findViewById(R.id.midtitle);
		titile.setText("消息");
	}

	@Override
	protected void initView() {
		adapter = new NewsAdapter(this);
		listView.setAdapter(adapter);
		news_close.setOnClickListener(this);
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);

		SharedPreferences mySharedPreferences = this.getSharedPreferences(
				"user", 0);
		msgStatus = mySharedPreferences.getString(LoginJsonClass.MSGSTATUS, "");
		userTicketStr = mySharedPreferences.getString(LoginJsonClass.TICKET, "");

		// The list is loaded only when the status is exactly "0"; any other value, including the
		// "" default, hides the list and leaves the hint visible.
		if (msgStatus.equals("0")) {
			hint.setVisibility(View.GONE);
			getMsg();
		} else {
			listView.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewsActivity.this,
						NewsDetailActivity.class);
				// The tapped message travels as the Serializable extra "news", the key
				// NewsDetailActivity reads.
				intent.putExtra("news", news.get(position));
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate; the receiver must not outlive the activity.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getMsg() {
		// A fresh list on each call keeps repeated reloads from piling up duplicate parameters.
		nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userticket", userTicketStr));
		// An empty messstate is sent with the ticket.
		nameValuePairs.add(new BasicNameValuePair("messstate", ""));

		if (NetUtil.isConnnected(NewsActivity.this)) {
			MyAsyncTaskForPostString asyncTaskForString = new MyAsyncTaskForPostString(
					"https://shop.example/app/mobile/getallumessage.do", nameValuePairs, NewsActivity.this);
			asyncTaskForString.execute();
			asyncTaskForString
					.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {

						@Override
						public void getPostStringData(String result) {
							MobileItf mf = (MobileItf) GsonTools.getObject(
									result.toString(), MobileItf.class);
							String code = mf.getCode();
							String msg = mf.getMsg();
							if (TextUtils.isEmpty(code) || "".equals(code)) {
								return;
							}
							// Code "5" carries the messages as the "data" array, which Gson turns
							// into NewsInfo objects. If the array cannot be read, the old list and
							// adapter contents stay as they were.
							if (code.equals("5")) {
								try {
									JSONArray jsonArray = new JSONObject(result)
											.getJSONArray("data");
									news = (List<NewsInfo>) GsonTools.getTList(
											jsonArray.toString(),
											new TypeToken<List<NewsInfo>>() {
											}.getType());
									adapter.setList(news);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (code.equals("6")) {
								// Code "6" shows the server's message and gives the adapter the
								// current list unchanged.
								ToastUtils.show(NewsActivity.this, msg);
								adapter.setList(news);
							} else if (code.equals("1")) {
								// Code "1" sends the "update" broadcast and closes this screen,
								// then opens LoginActivity. Any other non-empty code is ignored.
								update();
								finish();
								startActivity(new Intent(NewsActivity.this,
										LoginActivity.class));
							}

						}
					});
		}

	}

	/**
	 * Sends an "update" broadcast to any registered receiver, then finishes through the base
	 * class.
	 */
	protected void update() {
		Intent intent = new Intent();
		intent.setAction("update");
		sendBroadcast(intent);
		super.finish();
	}
}
