/*
 * Shows a paged product list for the "hpid" passed in the intent, thirty products per page, with
 * pull-to-refresh and load-more. Both gestures and the first load post the same parameters to one
 * endpoint, differing only in page number. GetProductInformation drops unnamed products from each
 * page, appends the rest to productList and gives that list to the adapter. Refresh resets the
 * page and starts a new accumulating list. onResume updates the cart badge, using a count from
 * BaseApplication when there is no login ticket and the "carts" preferences when there is one.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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

// 商品列表
public class ParentProductListActivity extends BaseActivity implements
		View.OnClickListener {
	static final int MENU_SET_MODE = 0;
	private ImageButton childbackReturnBtn;
	private MyXListView mPullRefreshGridView;
	private ParentProduvtGridViewAdapter gridViewAdapter;
	/**
	 * mlist holds only the latest filtered page; productList collects every page and is what the
	 * adapter shows.
	 */
	private List<Product> mlist = new ArrayList<Product>();
	private List<Product> productList = new ArrayList<Product>();
	/**
	 * Default business code, replaced in initView only when the "user" preferences contain "code".
	 */
	private String businessCodeStr = "441300000";
	/**
	 * Page number starting at 1, sent as pageNum; refresh resets it and load-more raises it before
	 * each request.
	 */
	private int sindex = 1;
	/**
	 * Derived from the first product's count, rounded up by page size.
	 */
	private int totalPagesSize; // 总页数
	/**
	 * Page size sent as maxCount and used as the divisor for totalPagesSize.
	 */
	private int mcount = 30;
	private ImageButton indexCartsBtn;
	private ImageView mSearchBtn;
	private TextView cardcount, leibie, page;
	private String hpidStr;
	private CustomProgressDialog cpddialog = null;
	private SharedPreferences cartSharedPreferences;
	/**
	 * Empty means no login ticket; onResume uses this to choose where the cart count comes from.
	 */
	private String userTicket = "";
	private SharedPreferences usershaPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_all_child_list);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		childbackReturnBtn = (ImageButton) this
				.findViewById(R.id.index_sub_top_menus);
		mPullRefreshGridView = (MyXListView) this.findViewById(R.id.product_child_gridView);
		mSearchBtn = (ImageView) this.findViewById(R.id.index_search_edit);
		indexCartsBtn = (ImageButton) this.findViewById(R.id.index_carts_button);
		cardcount = (TextView) this.findViewById(R.id.cardcount);
		leibie = (TextView) this.findViewById(R.id.midtitle);
		page = (TextView) this.findViewById(R.id.curent_page);
	}

	@Override
	protected void initView() {
		usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		// The contains check keeps the field's default rather than re-supplying it as the
		// fallback.
		if (usershaPreferences.contains("code"))
			businessCodeStr = usershaPreferences.getString("code", "441300000");
		gridViewAdapter = new ParentProduvtGridViewAdapter(
				ParentProductListActivity.this);
		mPullRefreshGridView.setAdapter(gridViewAdapter);
		gridViewAdapter.setPager(page);
		// Sent with every request; null if the intent has no "hpid" extra.
		hpidStr = getIntent().getStringExtra("hpid");
		cpddialog = CustomProgressDialog.createDialog(ParentProductListActivity.this);
		cpddialog.setCancelable(false);
		indexCartsBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		childbackReturnBtn.setOnClickListener(this);
		if (!"".equals(getIntent().getStringExtra("childcaName")))
			leibie.setText(getIntent().getStringExtra("childcaName"));
		mPullRefreshGridView.setShowPageNumListener(new MyXListView.ShowPageNumListener() {

			@Override
			public void onShowPageNum(int flag) {
				// The value from MyXListView goes straight to setVisibility, so it must be a View
				// visibility constant.
				page.setVisibility(flag);
			}
		});
		mPullRefreshGridView.setPullLoadEnable(true);
		mPullRefreshGridView.setXListViewListener(new MyXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Starting over at page 1 with a new list means the next response replaces what is
				// shown instead of appending to it.
				sindex = 1;
				productList = new ArrayList<Product>();
				if (NetUtil.isConnnected(ParentProductListActivity.this)) {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("hpid", hpidStr));
					nameValuePairs.add(new BasicNameValuePair("bcode",
							businessCodeStr));
					nameValuePairs.add(new BasicNameValuePair("pageNum",
							new StringBuilder(String.valueOf(sindex)).toString()));
					nameValuePairs.add(new BasicNameValuePair("maxCount",
							new StringBuilder(String.valueOf(mcount)).toString()));
					System.out.println(nameValuePairs);
					new GetProductInformation(
							"http://shop.example/mall/mobile/gethotcsparentproduct.do",
							nameValuePairs).execute();
				}
			}

			@Override
			public void onLoadMore() {
				if (NetUtil.isConnnected(ParentProductListActivity.this)) {
					// The page advances only when a request is actually sent; offline, the
					// load-more footer is just stopped.
					sindex++;
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("hpid", hpidStr));
					nameValuePairs.add(new BasicNameValuePair("bcode",
							businessCodeStr));
					nameValuePairs.add(new BasicNameValuePair("pageNum",
							new StringBuilder(String.valueOf(sindex)).toString()));
					nameValuePairs.add(new BasicNameValuePair("maxCount",
							new StringBuilder(String.valueOf(mcount)).toString()));
					System.out.println(nameValuePairs);
					new GetProductInformation(
							"http://shop.example/mall/mobile/gethotcsparentproduct.do",
							nameValuePairs).execute();
				} else {
					mPullRefreshGridView.stopLoadMore();
				}
			}
		});
		// The first load asks for page 1 with the same parameters as a refresh.
		if (NetUtil.isConnnected(ParentProductListActivity.this)) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("hpid", hpidStr));
			nameValuePairs.add(new BasicNameValuePair("bcode", businessCodeStr));
			nameValuePairs.add(new BasicNameValuePair("pageNum",
					new StringBuilder(String.valueOf(sindex)).toString()));
			nameValuePairs.add(new BasicNameValuePair("maxCount",
					new StringBuilder(String.valueOf(mcount)).toString()));
			System.out.println(nameValuePairs);
			new GetProductInformation(
					"http://shop.example/mall/mobile/gethotcsparentproduct.do",
					nameValuePairs).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_sub_top_menus:
			finish();
			break;
		case R.id.index_search_edit:
			openActivity(SearchActivity.class);
			break;
		case R.id.index_carts_button:
			Intent intent = new Intent(ParentProductListActivity.this,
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
		// Read on every resume, so the badge reflects cart changes made in other screens.
		userTicket = usershaPreferences.getString(LoginJsonClass.TICKET, "");
		cartSharedPreferences = getSharedPreferences("carts", MODE_PRIVATE);
		if ("".equals(userTicket)) {
			// Without a ticket, the count comes from BaseApplication for the current business
			// code.
			cardcount.setText(BaseApplication.getProNumByBusinessCode(
							ParentProductListActivity.this, businessCodeStr) + "");
		} else {
			String num = "0";
			// With a ticket, the count is the "number" string in the "carts" preferences, or "0"
			// if it is absent.
			if (cartSharedPreferences.contains("number")) {
				num = cartSharedPreferences.getString("number", "0");
			}
			System.out.println("num:" + num);
			cardcount.setText(num);
		}
	}

	private class GetProductInformation extends
			AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetProductInformation(String url,
				List<BasicNameValuePair> nameValuePairs) {
			super();
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url, nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so the user waits for every request, including
			// load-more.
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so a failed or null response also closes it.
			cpddialog.dismiss();
			if (null != result) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				if (null != code && !"".equals(code)) {
					// Code "3" carries product data; codes "1" and "2" show the all-loaded toast
					// below.
					if (code.equals("3")) {
						try {
							mlist = GsonTools.getTList(result
									.getJSONArray("data").toString(),
									new TypeToken<List<Product>>() {
									}.getType());
							// Removing at i and stepping i back rechecks the element that shifted
							// into that slot. Example: [A, unnamed, B]: at i=1 the unnamed item is
							// removed and i becomes 0, then the loop advances to 1 and checks B.
							for (int i = 0; i < mlist.size(); i++) {
								if (null == mlist.get(i).getProductName()
										|| "".equals(mlist.get(i)
												.getProductName())) {
									mlist.remove(i);
									i--;
								}
							}
							productList.addAll(mlist);
							// The total count is read from the first remaining item, when at
							// least one named product survives the filter.
							if (!mlist.isEmpty()) {
							// Example: productCount 65 with mcount 30 gives 65 % 30 = 5, so 65 /
							// 30 + 1 = 3 pages; 60 gives exactly 2.
							int Size = Integer.parseInt(mlist.get(0)
									.getProductCount());

							if (Size % mcount == 0) {
								totalPagesSize = Size / mcount;
							} else {
								totalPagesSize = Size / mcount + 1;
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Called even after a JSONException, showing whatever productList already
						// holds.
						gridViewAdapter.setList(productList);

					}
					if (code.equals("1") || code.equals("2")) {
						ToastUtils.show(ParentProductListActivity.this,
								"数据已加载完");
					}
				}
			}
			// Both indicators are stopped on every outcome, including a null result, so the list
			// never stays in a loading state.
			mPullRefreshGridView.stopRefresh();
			mPullRefreshGridView.stopLoadMore();
		}

	}
}
