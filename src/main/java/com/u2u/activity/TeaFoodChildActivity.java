/*
 * Shows a paged list of products for one child category inside the current business area, with
 * pull-to-refresh, load-more and a cart count badge. onCreate binds the views, then initView reads
 * the business code and category from preferences and the intent and sends the first request
 * through getProduct. getProduct posts the category code, business code, page index sindex and
 * page size mcount. It then filters the JSON reply and appends it to productList, which the
 * adapter shows. Refresh resets sindex and productList before fetching, load-more advances sindex,
 * and onResume updates the cart badge each time the screen returns to the front.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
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

public class TeaFoodChildActivity extends BaseActivity {
	static final int MENU_SET_MODE = 0;
	private ImageButton closeBtn;
	private TextView childName;
	private CustomProgressDialog cpddialog = null;
	private List<Product> mlist = new ArrayList<Product>();
	private List<Product> productList = new ArrayList<Product>();
	/**
	 * One-based page index sent as sindex: refresh sets it back to 1, load-more increments it, and
	 * an offline load-more rolls it back.
	 */
	private int sindex = 1;
	/**
	 * Page size sent as mcount; it matches the literal 30 that getProduct uses to turn the item
	 * total into a page count.
	 */
	private int mcount = 30;
	private ParentProduvtGridViewAdapter adapter;
	private MyXListView mPullRefreshGridView;
	private TextView productCount;
	private TextView page;
	private int totalPagesSize;
	/**
	 * Default business code, replaced in initView by the "code" entry of the "user" preferences
	 * when one is stored.
	 */
	private String businessCodeStr = "441300000";
	private String childCaCode;
	private String childNameStr;
	private RelativeLayout cardCountLv;
	private SharedPreferences usershaPreferences;
	private SharedPreferences cartSharedPreferences;

	@Override
	protected void findViewById() {
		closeBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		childName = (TextView) findViewById(R.id.midtitle);
		mPullRefreshGridView = (MyXListView) findViewById(R.id.product_child_gridView);
		page = (TextView) findViewById(R.id.curent_page);
		productCount = (TextView) findViewById(R.id.cardcount);
		cardCountLv = (RelativeLayout) findViewById(R.id.cardCountLv);
	}

	@Override
	protected void initView() {
		SharedPreferences usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			businessCodeStr = usershaPreferences.getString("code", "441300000");
		}
		adapter = new ParentProduvtGridViewAdapter(this);
		adapter.setPager(page);
		mPullRefreshGridView.setAdapter(adapter);
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		Intent intent = getIntent();
		childCaCode = intent.getStringExtra("childcaCode");
		childNameStr = intent.getStringExtra("childcaName");
		childName.setText(childNameStr);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first page is requested here with sindex still at 1, before the refresh and
		// load-more listener is registered below.
		getProduct();

		mPullRefreshGridView.setPullLoadEnable(true);
		mPullRefreshGridView.setShowPageNumListener(new MyXListView.ShowPageNumListener() {
			@Override
			public void onShowPageNum(int flag) {
				page.setVisibility(flag);
			}
		});
		mPullRefreshGridView.setXListViewListener(new MyXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				sindex = 1;
				// A new list is created instead of clearing the old one, so the reply to this
				// request fills the new list and hands it to the adapter through setList; the old
				// rows stay on screen until then.
				productList = new ArrayList<Product>();
				getProduct();
			}

			@Override
			public void onLoadMore() {
				sindex++;
				getProduct();
			}
		});
		mPullRefreshGridView.setShowPageNumListener(new MyXListView.ShowPageNumListener() {
			@Override
			public void onShowPageNum(int flag) {
				page.setVisibility(flag);
			}
		});
		// 进入购物车页面
		cardCountLv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(CartSwipeActivity.class);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		String userTicket = usershaPreferences.getString(LoginJsonClass.TICKET, "");
		cartSharedPreferences = getSharedPreferences("carts", MODE_PRIVATE);
		// An empty ticket means no logged-in user, so the badge comes from the app-level count for
		// this business code; for a logged-in user it is the "number" string in the "carts"
		// preferences, defaulting to "0".
		if ("".equals(userTicket)) {
			productCount.setText(BaseApplication.getProNumByBusinessCode(this, businessCodeStr) + "");
		} else {
			String num = "0";
			if (cartSharedPreferences.contains("number")) {
				num = cartSharedPreferences.getString("number", "0");
			}
			productCount.setText(num);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teafood_child);
		findViewById();
		initView();
	}

	/**
	 * Requests the page at sindex for this category; when offline it sends nothing and only stops
	 * the list's indicators.
	 */
	private void getProduct() {
		boolean isConnnected = NetUtil.isConnnected(this);
		if (isConnnected) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("ccode", childCaCode));
			nameValuePairs.add(new BasicNameValuePair("bcode", businessCodeStr));
			nameValuePairs.add(new BasicNameValuePair("sindex", sindex + ""));
			nameValuePairs.add(new BasicNameValuePair("mcount", mcount + ""));
			System.out.println("nameValuePairs:" + nameValuePairs);
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/getproductbycbcode.do", nameValuePairs, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
				@Override
				public void getPostJsonData(JSONObject result) {
					MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					if (null != code && !"".equals(code)) {
						// Code "3" carries a product page in "data"; codes "1" and "2" get a toast
						// saying all data has loaded, and any other code only stops the
						// indicators.
						if (code.equals("3")) {
							try {
								// 将商品信息转换成Java对象
								mlist = GsonTools.getTList(result.getJSONArray("data").toString(),
										new TypeToken<List<Product>>() {
										}.getType());
								// Drops products whose name is null or empty; i is stepped back
								// after each removal because the next element shifts into index i,
								// e.g. removing index 2 of 5 moves the old index 3 to 2.
								for (int i = 0; i < mlist.size(); i++) {
									if (mlist.get(i).getProductName() == null || "".equals(mlist.get(i).getProductName())) {
										mlist.remove(i);
										i--;
									}
								}
								// 添加到商品列表
								productList.addAll(mlist);
								if (!mlist.isEmpty()) {
									// The total item count is read from the first product's
									// productCount and rounded up to whole pages of 30: 65 gives 2
									// full pages plus a remainder, so 3, while 60 gives exactly 2.
									int Size = Integer.parseInt(mlist.get(0).getProductCount());
									if (Size % 30 == 0) {
										totalPagesSize = Size / 30;
									} else {
										totalPagesSize = (Size / 30) + 1;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Also reached after a JSONException, in which case the adapter gets
							// the list unchanged.
							adapter.setList(productList);
						}
						if (code.equals("2") || code.equals("1")) {
							ToastUtils.show(TeaFoodChildActivity.this, "数据已加载完");
						}
					}
					// Runs for every reply, error codes included, so the pull and load-more
					// indicators always stop.
					mPullRefreshGridView.stopLoadMore();
					mPullRefreshGridView.stopRefresh();
				}
			});
		} else {
			// Undoes the increment made by onLoadMore so the next load-more asks for the same page
			// again; the index is never taken below 1.
			if (sindex > 1) {
				sindex--;
			}
			mPullRefreshGridView.stopLoadMore();
			mPullRefreshGridView.stopRefresh();
		}
	}

}
