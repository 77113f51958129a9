/*
 * Shows a paged list of product evaluations for the product code and type taken from the launching
 * intent. Pull-to-refresh and load-more on the list both call getProValuation. That method posts
 * proCode, type, pageNum and maxCount, appends the array found at data.data to allValuationList
 * and hands that list to the adapter. pageNum is shared state: the gestures change it before each
 * request, and paths that load nothing step it back.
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

public class EvaluationItemFourActivity extends BaseActivity {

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
	 * 1-based page for the next request; refresh resets it to 1, load-more raises it first, and a
	 * load that yields nothing lowers it again, never below 1.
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
				// The accumulated list is emptied first so a refresh replaces the shown items
				// instead of appending to them.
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
		valuationAdapter = new ValuationAdapter(EvaluationItemFourActivity.this);
		evaluationListView.setAdapter(valuationAdapter);
		// A missing extra leaves proCodeStr or type null, so getProValuation sends nothing.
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
		// With either value missing no request is made, and a load-more that moved from page 1 to
		// 2 is stepped back to 1.
		if (proCodeStr == null || "".equals(proCodeStr) || type == null || "".equals(type)) {
			if (pageNum > 1) {
				pageNum--;
			}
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
					// Only code "3" counts as a page of results; the response is read once through
					// MobileItf for the code and again as raw JSON for the items.
					if (code != null && !"".equals(code) && "3".equals(code)) {

						try {
							JSONObject json = (JSONObject) result
									.get("data");

							valuationList = GsonTools.getTList(
									json.getJSONArray("data")
											.toString(),
									new TypeToken<List<Valuation>>() {
									}.getType());
							// Pages accumulate: 10 items from page 1 plus 4 from page 2 give the
							// adapter 14.
							allValuationList.addAll(valuationList);
							valuationAdapter.setmList(allValuationList);
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparsable page is not counted, so the next load-more asks for
							// the same page again.
							if (pageNum > 1) {
								pageNum--;
							}
						}
					} else if (pageNum > 1) {
						pageNum--;
					}
					// Both indicators are stopped because either gesture may have started this
					// request.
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
