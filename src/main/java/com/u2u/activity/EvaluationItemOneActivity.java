/*
 * Loads product evaluations page by page for the product code and type given as intent extras, and
 * shows them in a pull-to-refresh list. Each refresh or load-more adjusts pageNum and calls
 * getProValuation, which posts the query in the background. A response with code "3" has its
 * data.data array appended to allValuationList, which is then given to the adapter. pageNum is
 * lowered again when another code arrives or the device is offline.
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

public class EvaluationItemOneActivity extends BaseActivity  {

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
	 * 1-based page requested next; it starts at 1, so the first call from initView fetches the
	 * first page.
	 */
	private int pageNum = 1;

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
				pageNum = 1;
				// Clearing before the fetch keeps page 1 from being appended after older items.
				if(allValuationList != null && allValuationList.size()>0){
					allValuationList.clear();
				}
				getProValuation();
			}

			@Override
			public void onLoadMore() {
				// Advanced before the call since getProValuation sends the current pageNum.
				pageNum++;
				getProValuation();
			}
		});
		valuationAdapter = new ValuationAdapter(EvaluationItemOneActivity.this);
		evaluationListView.setAdapter(valuationAdapter);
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
		// Without both intent extras nothing is requested, and pageNum is left as the gesture set
		// it.
		if (proCodeStr==null || "".equals(proCodeStr)|| type == null || "".equals(type)) {
			return;
		}
		List<BasicNameValuePair> evaluationparams = new ArrayList<BasicNameValuePair>();
		evaluationparams.add(new BasicNameValuePair("proCode", proCodeStr));
		evaluationparams.add(new BasicNameValuePair("type", type));
		evaluationparams.add(new BasicNameValuePair("pageNum", pageNum + ""));
		evaluationparams.add(new BasicNameValuePair("maxCount", maxCount + ""));
		Log.v("evaluationparams", "" + evaluationparams);
		if(NetUtil.isConnnected(this)){
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson("http://shop.example/shop/mobile/getproductevaluationbyprocode.do", evaluationparams, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

				@Override
				public void getPostJsonData(JSONObject result) {
					MobileItf mobileItf = GsonTools.getObject(
							result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					// The code is read through MobileItf, while the items are taken from the raw
					// JSON at data.data.
					if (code != null && !"".equals(code) && "3".equals(code)) {

						try {
							JSONObject json = (JSONObject) result
									.get("data");

							valuationList = GsonTools
									.getTList(json.getJSONArray("data")
											.toString(),
											new TypeToken<List<Valuation>>() {
											}.getType());
							// Each page is added to the running list, and the adapter always
							// receives the whole list.
							allValuationList.addAll(valuationList);
							valuationAdapter.setmList(allValuationList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Any code other than "3", null included, undoes the load-more; for example, a
					// failed request for page 3 returns pageNum to 2, and page 1 is never lowered.
					if (!"3".equals(code) && pageNum > 1) {
						pageNum--;
					}
					// Both are stopped because the callback does not know which gesture began the
					// request.
					evaluationListView.stopLoadMore();
					evaluationListView.stopRefresh();
				}
			});
		} else {
			// No request is made offline, so the page that was not loaded is not counted.
			if (pageNum > 1) {
				pageNum--;
			}
			evaluationListView.stopLoadMore();
			evaluationListView.stopRefresh();
		}
	}
}
