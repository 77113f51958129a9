/*
 * Shows a list of leisure guide entries fetched from the server and opens the detail screen for
 * the tapped entry. onCreate binds the views and sets up the empty adapter, then starts a
 * background POST with no parameters when the device is online. On a "2" reply, the "data" array
 * is parsed into raidersList and handed to the adapter. Item clicks read from that same list, so
 * positions line up with what the adapter shows.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.RaidersAdapter;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Raiders;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RaidersActivity extends BaseActivity {

	private ImageButton close;
	private ListView raidersListView;
	private TextView actTitle;
	private RaidersAdapter adapter;
	/**
	 * Starts empty and is replaced as a whole by a successful fetch. Clicks index into it by list
	 * position.
	 */
	private List<Raiders> raidersList = new ArrayList<Raiders>();

	@Override
	protected void findViewById() {
		close = (ImageButton) findViewById(R.id.actinbar_left_btn);
		raidersListView = (ListView) findViewById(R.id.raiders_listview);
		actTitle = (TextView) findViewById(R.id.midtitle);
		actTitle.setText("吃喝玩乐");
	}

	@Override
	protected void initView() {
		adapter = new RaidersAdapter(RaidersActivity.this);
		raidersListView.setAdapter(adapter);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		raidersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RaidersActivity.this, RaidersDetailActivity.class);
				// The entry is sent under the key "list", which is the key RaidersDetailActivity
				// reads.
				intent.putExtra("list", (Serializable)raidersList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raiders);
		findViewById();
		initView();
		// The request carries no form fields. When offline, nothing is fetched and the list stays
		// empty.
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		if (NetUtil.isConnnected(this)) {
			new getpleasurelist("http://shop.example/shop/mobile/getpleasurelist.do", nameValuePairs)
					.execute();
		}
	}

	/**
	 * Performs the POST off the main thread and fills the adapter back on the main thread in
	 * onPostExecute.
	 */
	private class getpleasurelist extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public getpleasurelist(String u,
				List<BasicNameValuePair> nameValuePairs) {
			super();
			this.url = u;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject jsonObject = NetUtil.getResponseForPost(url,
					nameValuePairs);
			return jsonObject;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null response, an empty code or a code other than "2" leaves the list unchanged.
			if (result != null) {
				MobileItf mi = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String str = mi.getCode();
				if (str != null && !"".equals(str)) {
					if (str.equals("2")) {
						try {
							raidersList = GsonTools.getTList(result.getJSONArray("data").toString(),
											new TypeToken<List<Raiders>>() {}.getType());
							adapter.setList(raidersList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
	}

}
