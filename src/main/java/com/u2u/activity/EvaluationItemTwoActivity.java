/*
 * Fetches a product's evaluations one page at a time, using the proCode and type extras of the
 * launching intent, and shows them in a list that supports pull-to-refresh and load-more. Both
 * gestures set pageNum and call getProValuation, whose background post returns JSON. Items from a
 * code "3" response are appended to allValuationList and passed to the adapter.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.ValuationAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Valuation;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.widgets.MyXListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationItemTwoActivity extends BaseActivity  {

	/** 商品评价 请求 list 集合*/
	private List<Valuation> valuationList = new ArrayList<Valuation>();

	/** 商品评价 List 集合*/
	private List<Valuation> allValuationList = new ArrayList<Valuation>();

	/** 商品评价  适配器*/
	private ValuationAdapter valuationAdapter;

	/** 商品评价  列表项 */
	private MyXListView evaluationListView;

	/** 商品编码 */
	private String proCodeStr;

	/**
	 * Page number sent with each request, starting at 1; a load-more that gets a non-"3" code or
	 * no network is stepped back, so the same page is tried again.
	 */
	private int pageNum = 1;

	/**
	 * Items per page, sent to the server as maxCount.
	 */
	private int maxCount = 10;

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_item);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		evaluationListView = (MyXListView) findViewById(R.id.evaluation_listview);
	}

	@Override
	protected void initView() {
		evaluationListView.setPullLoadEnable(true);
		evaluationListView.setXListViewListener(new MyXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 and clears the collected items before requesting.
				pageNum = 1;
				if(allValuationList != null && allValuationList.size()>0){
					allValuationList.clear();
				}
				getProValuation();
			}

			@Override
			public void onLoadMore() {
				pageNum++;
				getProValuation();
			}
		});
		valuationAdapter = new ValuationAdapter(EvaluationItemTwoActivity.this);
		evaluationListView.setAdapter(valuationAdapter);
		// Extras are read before the first fetch; absent ones leave the fields null.
		Intent intent = getIntent();
		if(intent.hasExtra("proCode")){
			proCodeStr = intent.getStringExtra("proCode");
		}
		if(intent.hasExtra("type")){
			type = intent.getStringExtra("type");
		}
		getProValuation();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	/**
	 * 商品评论  评论方法
	 */
	private void getProValuation(){
		// Missing proCode or type ends the call with no request and no change to the indicators.
		if (proCodeStr==null || "".equals(proCodeStr)|| type == null || "".equals(type)) {
			return;
		}
		List<BasicNameValuePair> evaluationparams = new ArrayList<BasicNameValuePair>();
		evaluationparams.add(new BasicNameValuePair("proCode", proCodeStr));
		evaluationparams.add(new BasicNameValuePair("type", type));
		evaluationparams.add(new BasicNameValuePair("pageNum", pageNum + ""));
		evaluationparams.add(new BasicNameValuePair("maxCount", maxCount + ""));
		Log.v("evaluationparams", "" + evaluationparams);
		// When offline, the else branch below handles the page count and indicators instead.
		if(NetUtil.isConnnected(this)){
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson("http://shop.example/shop/mobile/getproductevaluationbyprocode.do", evaluationparams, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
				@Override
				public void getPostJsonData(JSONObject result) {
					MobileItf mobileItf = GsonTools.getObject(
							result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					// code is checked for null first, so code.equals cannot throw here.
					if (code != null && !"".equals(code) && code.equals("3")) {
						try {
							JSONObject json = (JSONObject) result
									.get("data");
							valuationList = GsonTools.getTList(json.getJSONArray("data").toString(),new TypeToken<List<Valuation>>() {}.getType());
							// The adapter gets the whole accumulated list, not only the new page.
							allValuationList.addAll(valuationList);
							valuationAdapter.setmList(allValuationList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A non-"3" code returned for page 2 sets pageNum back to 1; at page 1 it
					// stays.
					if (!"3".equals(code) && pageNum > 1) {
						pageNum--;
					}
					evaluationListView.stopLoadMore();
					evaluationListView.stopRefresh();
				}
			});
		} else {
			// With no network no request goes out, so the advanced page is taken back.
			if (pageNum > 1) {
				pageNum--;
			}
			evaluationListView.stopLoadMore();
			evaluationListView.stopRefresh();
		}
	}
}
