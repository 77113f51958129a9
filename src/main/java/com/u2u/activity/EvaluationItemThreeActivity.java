/*
 * Lists a product's evaluations in pages for the product code and type read from the intent. Page
 * changes come from the MyXListView refresh and load-more listener and from the onReflash and
 * onload methods. Each of these resets or advances pageNum in the same way before calling
 * getProValuation. That method posts the query, appends each page whose response code is "3" to
 * allValuationList and refreshes the adapter with it; another code or no network lowers pageNum
 * again.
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
import com.u2u.widgets.LoadListView;
import com.u2u.widgets.MyXListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its LoadListView callbacks onload and onReflash repeat the paging steps of the MyXListView
 * listener set in initView.
 */
public class EvaluationItemThreeActivity extends BaseActivity implements LoadListView.IReflashListener, LoadListView.ILoadListener {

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
	 * 1-based page for the next request; every page change writes it before getProValuation reads
	 * it.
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
				if (allValuationList != null && allValuationList.size() > 0) {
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
		valuationAdapter = new ValuationAdapter(
				EvaluationItemThreeActivity.this);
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

	@Override
	public void onload() {
		// Same step as onLoadMore: move to the next page, then request it.
		pageNum++;
		getProValuation();
	}

	@Override
	public void onReflash() { 
		// Same reset as onRefresh: back to page 1 with the collected items cleared.
		pageNum= 1;
		if(allValuationList != null && allValuationList.size()>0){
			allValuationList.clear();
		} 
		getProValuation();
	}

	/**
	 * 商品评论  评论方法
	 */
	private void getProValuation() {
		// With no product code or type the method returns before any request and leaves pageNum
		// unchanged.
		if (proCodeStr == null || "".equals(proCodeStr)
				|| type == null || "".equals(type)) {
			return;
		}
		List<BasicNameValuePair> evaluationparams = new ArrayList<BasicNameValuePair>();
		evaluationparams.add(new BasicNameValuePair("proCode",
				proCodeStr));
		evaluationparams.add(new BasicNameValuePair("type", type));
		evaluationparams.add(new BasicNameValuePair("pageNum", pageNum+""));
		evaluationparams.add(new BasicNameValuePair("maxCount", maxCount+""));
		Log.v("evaluationparams", "" + evaluationparams);
		if (NetUtil.isConnnected(this)) {
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson("http://shop.example/shop/mobile/getproductevaluationbyprocode.do", evaluationparams, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

				@Override
				public void getPostJsonData(JSONObject result) {
					MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					// Only code "3" carries items, which are read from the array at data.data of
					// the raw response.
					if (code != null && !"".equals(code) && "3".equals(code)) {
						try {
							JSONObject json = (JSONObject) result.get("data");
							valuationList = GsonTools.getTList(json.getJSONArray("data").toString(),new TypeToken<List<Valuation>>() {
											}.getType());
							// A second page of 10 after a first page of 10 leaves 20 items in the
							// adapter.
							allValuationList.addAll(valuationList);
							valuationAdapter.setmList(allValuationList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Any other code undoes the page advance; for example, pageNum 4 falls back to
					// 3, while page 1 is kept.
					if (!"3".equals(code) && pageNum > 1) {
						pageNum--;
					}
					// Both loading indicators end here, whichever gesture started the request.
					evaluationListView.stopLoadMore();
					evaluationListView.stopRefresh();
				}
			});
		} else {
			if (pageNum > 1) {
				pageNum--;
			}
			evaluationListView.stopLoadMore();
			evaluationListView.stopRefresh();
		}
	}
}
