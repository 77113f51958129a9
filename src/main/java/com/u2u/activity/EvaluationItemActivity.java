/*
 * Lists the evaluations of one product page by page in a pull-to-refresh list. initView reads the
 * proCode and type extras, attaches one adapter and loads page 1. Refresh resets to page 1 and
 * empties the collected list, while load-more asks for the next page. Each reply with code "3"
 * appends its page to allValuationList and hands that whole list to the adapter. Both loading
 * indicators stop after every reply and in the offline branch.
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

/**
 * 显示当前商品的全部评价
 *
 */
public class EvaluationItemActivity extends BaseActivity{
	private MyXListView evaluationListView;//延迟加载ListView
	private ValuationAdapter valuationAdapter;//评价适配器
	/**
	 * Holds only the latest page, while allValuationList gathers every page since the last refresh
	 * and is what the adapter shows.
	 */
	private List<Valuation> valuationList = new ArrayList<Valuation>();//当前页评价集合
	private List<Valuation> allValuationList = new ArrayList<Valuation>();//评价总集合
	private String proCodeStr;//商品唯一标志符
	private String type;
	/**
	 * Page numbers start at 1, and maxCount is sent as the page size.
	 */
	private int pageNum = 1;//页码值
	private int maxCount = 10;//每页条数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.evaluation_item);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		evaluationListView = (MyXListView) this.findViewById(R.id.evaluation_listview);
	}

	@Override
	protected void initView() {
		evaluationListView.setPullLoadEnable(true);
        evaluationListView.setXListViewListener(new MyXListView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {
            	// The collected list is cleared before the request so the new page 1 is not
            	// appended after the old pages.
            	pageNum = 1;
            	if(allValuationList != null && allValuationList.size() > 0){
            		allValuationList.clear();
            	}
            	getProValuation();
            }

            @Override
            public void onLoadMore()
            {
            	// The page number advances before the request and is moved back if the device is
            	// offline or the reply is not code "3".
            	pageNum ++;
            	getProValuation();
            }
        });
        valuationAdapter = new ValuationAdapter(EvaluationItemActivity.this);
        evaluationListView.setAdapter(valuationAdapter);
        Intent intent = this.getIntent();
        if(intent.hasExtra("proCode")){
        	proCodeStr = intent.getStringExtra("proCode");
        }
        if(intent.hasExtra("type")){
        	type = intent.getStringExtra("type");
        }
        // The first load uses page 1 and needs both extras to have been read above.
        getProValuation();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	/**
	 * Sends nothing unless proCode and type are both non-empty. Otherwise it posts proCode, type,
	 * pageNum and maxCount, so pageNum 2 with maxCount 10 asks for the second page of ten.
	 */
	private void getProValuation(){
	    if(proCodeStr != null && !"".equals(proCodeStr) && type != null && !"".equals(type)){
	    	 List<BasicNameValuePair> evaluationparams = new ArrayList<BasicNameValuePair>();
	 		evaluationparams.add(new BasicNameValuePair("proCode", proCodeStr));
	 		evaluationparams.add(new BasicNameValuePair("type", type));
	 		evaluationparams.add(new BasicNameValuePair("pageNum", pageNum + ""));
	 		evaluationparams.add(new BasicNameValuePair("maxCount", maxCount + ""));
	 		Log.v("evaluationparams", evaluationparams + "");
	 		if(NetUtil.isConnnected(EvaluationItemActivity.this)){
	 			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson("http://shop.example/shop/mobile/getproductevaluationbyprocode.do",
	 					evaluationparams, EvaluationItemActivity.this);
	 			asyncTaskForPostJson.execute();
	 			asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
	 				
	 				@Override
	 				public void getPostJsonData(JSONObject result) {
	 					MobileItf mItf = GsonTools.getObject(result.toString(),
	 							MobileItf.class);
	 					String code = mItf.getCode();
	 					if (code != null && !"".equals(code)) {
	 						if ("3".equals(code)) {
	 							try {
	 								// The list sits under data.data in the reply. A missing key
	 								// throws JSONException, which is printed and leaves the shown
	 								// list unchanged.
	 								JSONObject json = (JSONObject) result.get("data");
	 								valuationList = GsonTools.getTList(json.getJSONArray("data").toString(),
	 										new TypeToken<List<Valuation>>() {
	 										}.getType());
	 								allValuationList.addAll(valuationList);
	 								// The adapter always receives the same collected list object,
	 								// so each call passes every page loaded so far.
	 								valuationAdapter.setmList(allValuationList);
	 							} catch (JSONException e) {
	 								e.printStackTrace();
	 							}
	 						}
	 					}
	 					// Example: a load-more from page 1 sets pageNum to 2, and a reply without
	 					// code "3" puts it back to 1, so the next load-more asks for page 2 again.
	 					// A JSONException under code "3" keeps the advanced number.
	 					if (!"3".equals(code) && pageNum > 1) {
	 						pageNum --;
	 					}
	 					// Both indicators are stopped whichever action started the request.
	 					evaluationListView.stopLoadMore();
	 					evaluationListView.stopRefresh();
	 					
	 				}
	 			});
	 		} else {
	 			// Offline, no request is made, and the page number is rolled back and the
	 			// indicators stopped just as for a failed reply.
	 			if (pageNum > 1) {
	 				pageNum --;
	 			}
	 			evaluationListView.stopLoadMore();
	 			evaluationListView.stopRefresh();
	 		}
	    }
		
	}

}
