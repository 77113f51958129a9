/*
 * Lists the user's coupons in three tabs: unused, expired and used. initView wires the tab group,
 * item clicks and action-bar buttons, starts one network request with the stored user ticket, and
 * gives each list its own adapter. When the response arrives, the coupons are sorted by status
 * into three lists and pushed into the adapters. Without a ticket or a network connection no
 * request is made and the tabs stay empty.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.CouponsAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.asynctask.MyAsyncTaskForPostJson.OnPostJsonListener;
import com.u2u.entity.Coupons;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsActivity extends BaseActivity implements OnClickListener{
	ImageButton mCloseBtn;
	TextView title ;
	RadioGroup mRadioGroup;
	RadioButton mRadioLine1,mRadioLine2,mRadioLine3;
	private ListView mNoUsedListView,mUsedListView,mExpiredListView;
	/**
	 * Raw server list; the three lists below hold its entries split by couponStatus "0", "1" and
	 * "2".
	 */
	private List<Coupons> mCouponsList = new ArrayList<Coupons>();
	private List<Coupons> mNoUsedCouponsList = new ArrayList<Coupons>();
	private List<Coupons> mUsedCouponsList = new ArrayList<Coupons>();
	private List<Coupons> mExpiredCouponsList = new ArrayList<Coupons>();
	private CouponsAdapter nAdapter;
	private CouponsAdapter uAdapter;
	private CouponsAdapter eAdapter;
	private TextView instruction;
	private String mUserTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mRadioGroup = (RadioGroup)findViewById(R.id.tab_radiogroup);
		mRadioLine1 = (RadioButton)findViewById(R.id.redline1);
		mRadioLine2 = (RadioButton)findViewById(R.id.redline2);
		mRadioLine3 = (RadioButton)findViewById(R.id.redline3);
		mCloseBtn  = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		mNoUsedListView = (ListView) findViewById(R.id.coupons_listview_noused);
		mUsedListView = (ListView) findViewById(R.id.coupons_listview_used);
		mExpiredListView = (ListView) findViewById(R.id.coupons_listview_expired);
		instruction = (TextView) findViewById(R.id.actionbar_right_text);
    	instruction.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {
		title.setText("优惠券");
		instruction.setText("使用说明");
		mCloseBtn.setOnClickListener(this);
		instruction.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab one shows unused coupons, tab two expired and tab three used. The matching
				// underline button is checked on each switch.
				switch (checkedId) {
				case R.id.radio_button_one:
					mRadioLine1.setChecked(true);
					mNoUsedListView.setVisibility(View.VISIBLE);
					mExpiredListView.setVisibility(View.GONE);
					mUsedListView.setVisibility(View.GONE);
					break;
				case R.id.radio_button_two:
					mRadioLine2.setChecked(true);
					mNoUsedListView.setVisibility(View.GONE);
					mExpiredListView.setVisibility(View.VISIBLE);
					mUsedListView.setVisibility(View.GONE);
					break;
				case R.id.radio_button_three:
					mRadioLine3.setChecked(true);
					mNoUsedListView.setVisibility(View.GONE);
					mExpiredListView.setVisibility(View.GONE);
					mUsedListView.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		mNoUsedListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping an unused coupon closes this screen and opens PalmSpikeActivity; the
				// tapped position is not passed on.
				finish();
				openActivity(PalmSpikeActivity.class);
			}
		});
		mUsedListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToastUtils.show(CouponsActivity.this, "该优惠券已使用");
			}
		});
		mExpiredListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToastUtils.show(CouponsActivity.this, "该优惠券已过期");
			}
		});
		// The request starts before the adapters exist; they are filled later, from the response
		// handler.
		getCouponsList();
		nAdapter = new CouponsAdapter(this);
		uAdapter = new CouponsAdapter(this);
		eAdapter = new CouponsAdapter(this);
		mNoUsedListView.setAdapter(nAdapter);
		mUsedListView.setAdapter(uAdapter);
		mExpiredListView.setAdapter(eAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		case R.id.actionbar_right_text:
			openActivity(CouponInstructionsActivity.class);
			break;
		}
	}
	
	/**
	 * Loads coupons once per onCreate. An empty stored ticket or no connection means no request is
	 * made.
	 */
	private void getCouponsList(){
		SharedPreferences userPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		mUserTicket = userPreferences.getString(LoginJsonClass.TICKET, "");
		if (mUserTicket == null || "".equals(mUserTicket))
			return;
		List<BasicNameValuePair> pama = new ArrayList<BasicNameValuePair>();
		pama.add(new BasicNameValuePair("userTickets",mUserTicket));
		pama.add(new BasicNameValuePair("couponStatus","3"));
		if(NetUtil.isConnnected(this)){
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson("http://shop.example/shop/mobile/getusercouponinformationlist.do", pama,this);
			asyncTaskForPostJson.execute();
			// The listener is attached after execute(); the handler runs later with the parsed
			// JSON.
			asyncTaskForPostJson.setOnPostStringListener(new OnPostJsonListener() {
				@Override
				public void getPostJsonData(JSONObject result) {
					MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					if(code==null||"".equals(code))
						return;
					// Only response code "2" is treated as a coupon list; any other code leaves
					// the tabs as they are.
					if(code.equals("2")){
						try {
							// A missing "data" array throws JSONException, which is printed and
							// leaves the tabs empty.
							mCouponsList = GsonTools.getTList(result.getJSONArray("data").toString(), new TypeToken<List<Coupons>>(){}.getType());
							// Coupons with any status other than "0", "1" or "2" go into no tab.
							// Entries are appended, not replaced, so each list holds one pass of
							// data only because this runs once.
							for(int i=0;i<mCouponsList.size();i++){
								String couponStatus = mCouponsList.get(i).getCouponStatus();
								switch (couponStatus) {
								case "0":
									mNoUsedCouponsList.add(mCouponsList.get(i));
									break;
								case "1":
									mUsedCouponsList.add(mCouponsList.get(i));
									break;
								case "2":
									mExpiredCouponsList.add(mCouponsList.get(i));
									break;
								}
							}
							// The second argument matches the status each list was sorted by.
							nAdapter.setList(mNoUsedCouponsList,0);
							uAdapter.setList(mUsedCouponsList,1);
							eAdapter.setList(mExpiredCouponsList,2);
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
				}
			});
		}
	}
}
