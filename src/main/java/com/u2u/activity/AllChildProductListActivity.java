/*
 * Shows a paged product list for one child category within the user's business area. initView
 * reads the business code from the "user" preferences and the category code and name from the
 * launching intent. It then wires the pull-to-refresh list and loads page 1 through
 * getProductInformation. Refresh restarts at page 1 with an emptied accumulator, while load-more
 * advances sindex and appends the next page to productList, which the adapter always receives in
 * full. onResume updates the cart badge from one of two sources, depending on whether a login
 * ticket is stored.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.BaseApplication;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.ParentProduvtGridViewAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.MyXListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AllChildProductListActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton childbackReturnBtn; // 返回按钮
	private MyXListView mPullRefreshGridView;
	private ImageView mSearchBtn;
	private TextView cardcount, leibie,page;
	private ImageButton indexCartsBtn;// 购物车
	private ParentProduvtGridViewAdapter gridViewAdapter;
	/**
	 * Holds only the most recent page as parsed from the server, while productList accumulates
	 * every page since the last refresh.
	 */
	private List<Product> mlist = new ArrayList<Product>();
	private List<Product> productList = new ArrayList<Product>();

	private SharedPreferences cartSharedPreferences;
	private SharedPreferences usershaPreferences;
	/**
	 * The business code falls back to this value when the "user" preferences have no "code" entry.
	 */
	private String codeStr, businessCodeStr = "441300000"; // 商圈
	/**
	 * 1-based page index sent as "sindex". Only refresh, load-more and the offline rollback change
	 * it.
	 */
	private int sindex = 1;
	/**
	 * Sent as "mcount". The page-count arithmetic in getProductInformation uses the literal 30, so
	 * the two must change together.
	 */
	private int mcount = 30; // 每页显示的条目
	private int totalPagesSize;//总的页数
	
	private CustomProgressDialog cpddialog = null; // 提示框
	private String userTicket ="";//用户ticket
	
	// 定义菜单组
	static final int MENU_SET_MODE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_all_child_list);
		// findViewById must run before initView, which dereferences every view it assigns.
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		childbackReturnBtn = (ImageButton) findViewById(R.id.index_sub_top_menus);
		mPullRefreshGridView = (MyXListView) findViewById(R.id.product_child_gridView);
		mSearchBtn = (ImageView) findViewById(R.id.index_search_edit);
		indexCartsBtn = (ImageButton) findViewById(R.id.index_carts_button);
		cardcount = (TextView) findViewById(R.id.cardcount);
		leibie = (TextView) findViewById(R.id.midtitle);
		page=(TextView) findViewById(R.id.curent_page);
	}

	@Override
	protected void initView() {
		
		// The preferences are fetched here, so onResume relies on onCreate having run initView
		// first.
		usershaPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			businessCodeStr = usershaPreferences.getString("code",
					"441300000");
		}
		gridViewAdapter = new ParentProduvtGridViewAdapter(this);
		//开关当前页的显示
		gridViewAdapter.setPager(page);
		mPullRefreshGridView.setAdapter(gridViewAdapter);

		codeStr = getIntent().getStringExtra("childcaCode");
		// 如果类型名称不空，则设置类型的名称
		if(!"".equals(getIntent().getStringExtra("childcaName"))){
			leibie.setText(getIntent().getStringExtra("childcaName"));
		}

		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		indexCartsBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		childbackReturnBtn.setOnClickListener(this);
		
		// ListView 列表当前页
		mPullRefreshGridView.setShowPageNumListener(new MyXListView.ShowPageNumListener(){

			@Override
			public void onShowPageNum(int flag) {
				page.setVisibility(flag);
			}
			
		});

		// 列表事件
		mPullRefreshGridView.setPullLoadEnable(true);// 加载更多
		mPullRefreshGridView.setXListViewListener(new MyXListView.IXListViewListener() {

			@Override
			public void onRefresh() {// 刷新按钮
				// The index is reset and the list replaced together, so the next successful
				// response starts a fresh list instead of appending to old pages.
				sindex = 1;
				productList = new ArrayList<Product>();
				getProductInformation();
			}

			@Override
			public void onLoadMore() {
				// 点击加载更多
				sindex++;
				// The index advances before the request. getProductInformation rolls it back when
				// offline, so a retry asks for the same page.
				getProductInformation();
			}
		});
		getProductInformation();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.index_sub_top_menus:
			finish();// 结束当前Activity
			break;
		case R.id.index_search_edit:
			openActivity(SearchActivity.class);
			break;
		case R.id.index_carts_button://购物车
			Intent intent = new Intent(AllChildProductListActivity.this,
					CartSwipeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// The ticket is read on every resume, so the badge reflects the login state at the moment
		// the screen becomes visible.
		userTicket = usershaPreferences.getString(LoginJsonClass.TICKET, "");
		cartSharedPreferences = getSharedPreferences("carts",
				Context.MODE_PRIVATE);
		if("".equals(userTicket)){//用户未登录
			// Without a ticket, the count comes from BaseApplication keyed by the business code,
			// concatenated with "" to become text.
			cardcount.setText(BaseApplication.getProNumByBusinessCode(AllChildProductListActivity.this, businessCodeStr)+"");
		}else{//用户已登录
			String num = "0";
			if (cartSharedPreferences.contains("number")) {
				num = cartSharedPreferences.getString("number", "0");
			}
			System.out.println("num:" + num);
			cardcount.setText(num);
		}
	}

	/**
	 * When offline it only ends the loading states and undoes a load-more page step. Otherwise it
	 * posts the category, business code, page index and page size.
	 */
	private void getProductInformation() {

		if (NetUtil.isConnnected(AllChildProductListActivity.this)) {

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// 子类code类型编码
			nameValuePairs.add(new BasicNameValuePair("ccode", codeStr));
			// 商圈code类型编码
			nameValuePairs.add(new BasicNameValuePair("bcode", businessCodeStr));
			nameValuePairs.add(new BasicNameValuePair("sindex", sindex + ""));
			nameValuePairs.add(new BasicNameValuePair("mcount", mcount + ""));
			System.out.println(nameValuePairs);
			MyAsyncTaskForPostJson asyncTaskForPostString = new MyAsyncTaskForPostJson(
					"http://shop.example/app/mobile/getproductbycbcode.do",
					nameValuePairs,this);
			asyncTaskForPostString.execute();
			asyncTaskForPostString
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

						@Override
						public void getPostJsonData(JSONObject result) {
							MobileItf mobileItf = GsonTools.getObject(result.toString(),MobileItf.class);
							String code = mobileItf.getCode();
							Log.v("result", result + "");
							if (code != null && !"".equals(code)) {
								if (code.equals("3")) {// 获取商品成功
									try {
										mlist = GsonTools
												.getTList(
														result.getJSONArray(
																"data")
																.toString(),
														new TypeToken<List<Product>>() {
														}
																.getType());
										// Entries with a null or empty product name are dropped.
										// The i-- re-checks the index that the next element shifts
										// into after a removal.
										for (int i = 0; i < mlist.size(); i++) {
											if (mlist.get(i).getProductName() == null|| "".equals(mlist.get(i).getProductName())) {
												mlist.remove(i);
												i--;
											}
										}
										productList.addAll(mlist);

									} catch (JSONException e) {
										e.printStackTrace();
									}
									gridViewAdapter.setList(productList);
									// The total comes from the first product's productCount,
									// rounded up to pages of 30. For example, 61 gives 61/30 = 2
									// with remainder 1, so 3 pages, while 60 gives exactly 2. An
									// empty page leaves the previous total untouched, and a
									// non-numeric count throws NumberFormatException here.
									if (!mlist.isEmpty()) {
										int Size = Integer.parseInt(mlist.get(0).getProductCount());
										if(Size%30==0){
											totalPagesSize = Size/30 ;
										}else{
											totalPagesSize = Size/30 +1;
										}
									}
								}
								// Codes "1" and "2" only produce a toast, and the list keeps what
								// it already shows.
								if (code.equals("1") || code.equals("2")) {
									ToastUtils.show(AllChildProductListActivity.this, "数据加载完成");
								}
							}
							// Both loading indicators are stopped after every response, whatever
							// its code.
							mPullRefreshGridView.stopLoadMore();
							mPullRefreshGridView.stopRefresh();
						}
					});

		} else {
			if (sindex > 1) {
				sindex--;
			}
			mPullRefreshGridView.stopLoadMore();
			mPullRefreshGridView.stopRefresh();
		}
	}

}
