/*
 * Shows a paged list of products for the user's business code under a header image, with pull to
 * refresh and load more. initView sizes the header, wires the list callbacks and requests page 1
 * through getProductHot. Refresh resets sindex to 1 and load more increments it, and both then
 * call the same method. Each response is filtered and handed to the adapter: page 1 replaces
 * productList and later pages are appended to it. The static pager view is set in findViewById,
 * shown or hidden by the list's page-number callback, and cleared in onDestroy.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.CityLowestAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.BPUtil;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.MyXListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLowestActivity extends BaseActivity {

	private MyXListView listview;
	private CityLowestAdapter adapter;
	private List<Product> list = new ArrayList<Product>();
	private List<Product> productList = new ArrayList<Product>();
	private String businessCodeStr = "441300000";
	private int sindex = 1; // 页码
	private int mcount = 30; // 每页显示数据数
	private ImageButton backBtn;
	private View headView;
	private View footerView;
	private TextView actTitle;
	private ImageView headImage;
	private int width;

	/**
	 * Shared across instances. findViewById points it at this activity's page label.
	 */
	public static TextView pager;

	@Override
	protected void findViewById() {
		actTitle = (TextView) findViewById(R.id.midtitle);
		actTitle.setText("全城团购");
		headView = LayoutInflater.from(this).inflate(
				R.layout.city_lowest_head, null);
		headImage = (ImageView) headView.findViewById(R.id.headimage);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.city_lowest_footer, null);
		backBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		listview = (MyXListView) findViewById(R.id.often_buy_listview);
		pager = (TextView) findViewById(R.id.curent_page);
	}

	@Override
	protected void initView() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）

		headImage.setImageBitmap(BPUtil.readBitMap(this,
				R.drawable.citylowest));
		// The height keeps a 75:58 width-to-height ratio. On a 1080-pixel-wide screen, 1080 * 58 /
		// 75 = 835.2, which integer division truncates to 835.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width * 58
				/ 75);
		headImage.setLayoutParams(linearParams);
		headImage.setScaleType(ImageView.ScaleType.FIT_XY);
		listview.addHeaderView(headView);
		listview.addFooterView(footerView);
		SharedPreferences usershaPreferences = getSharedPreferences("user",
				MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			businessCodeStr = usershaPreferences.getString(
					"code", "441300000");
		}
		adapter = new CityLowestAdapter(this);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The request is asynchronous, so the adapter is attached before any data arrives and is
		// filled when the response comes back.
		getProductHot();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int mposition, long id) {
				// The first two positions are treated as non-product rows, so position 2 maps to
				// productList index 0. For example, position 5 opens productList.get(3).
				if (mposition > 1) {
					Product product = productList.get(mposition - 2);
					Intent intents = new Intent(CityLowestActivity.this,
							ProductDetailsActivity.class);
					com.u2u.entity.Products products = new com.u2u.entity.Products();
					products.setProCode(product.getProductCode());
					products.setSpecName(product.getSpName());
					products.setChildcaCode(product.getChildcaCode());
					products.setProPrice(product.getSalePrice());
					products.setRefPrice(product.getRefPrice());
					products.setProName(product.getProductName());
					products.setBrandCode(product.getBrandCode());
					products.setPgCode(product.getPgCode());
					products.setSpecCode(product.getSpecCode());
					products.setFlashSaleCode("0");
					products.setProductState(product.getProductState());
					products.setSellerCode(product.getSellerCode());
					products.setActivityType("0");
					intents.putExtra("guoqi", "1");
					intents.putExtra("products", products);
					startActivity(intents);
				}
			}
		});
		listview.setShowPageNumListener(new MyXListView.ShowPageNumListener() {

			@Override
			public void onShowPageNum(int flag) {
				pager.setVisibility(flag);
			}
		});
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new MyXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh goes back to page 1. The old rows stay in productList and the adapter
				// until the response replaces them.
				if (!NetUtil.isConnnected(CityLowestActivity.this)) {
					listview.stopRefresh();
					return;
				}
				sindex = 1;
				getProductHot();
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isConnnected(CityLowestActivity.this)) {
					listview.stopLoadMore();
					return;
				}
				sindex++;
				getProductHot();
			}
		});
	}

	private void getProductHot() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("bcode", businessCodeStr));
		nameValuePairs.add(new BasicNameValuePair("sindex", sindex + ""));
		nameValuePairs.add(new BasicNameValuePair("mcount", mcount + ""));
		// Captured before the request, because sindex can change through another refresh or load
		// more before this response arrives.
		final boolean firstPage = sindex == 1;
		if (NetUtil.isConnnected(this)) {
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://mqbuy.example/mqbuy/mobile/getproductbydiffer.do", nameValuePairs, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

						@Override
						public void getPostJsonData(JSONObject result) {
							// Both indicators are stopped on any response, whichever action
							// started it.
							listview.stopLoadMore();
							listview.stopRefresh();
							MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
							String code = mobileItf.getCode();
							if (code != null && !"".equals(code)) {
								// Code "3" carries a page of products. Code "1" only shows the
								// all-loaded toast, and other codes are ignored.
								if (code.equals("3")) {
									try {
										list = GsonTools.getTList(result.getJSONArray(
												"data").toString(),new TypeToken<List<Product>>() {}.getType());
										// The same filter as elsewhere: unnamed products are
										// dropped, and i-- re-checks the element shifted into the
										// freed slot.
										for (int i = 0; i < list.size(); i++) {
											if (list.get(i).getProductName() == null ||
													"".equals(list.get(i).getProductName())) {
												list.remove(i);
												i--;
											}
										}
										// Page 1 starts a new list, so a refresh replaces the old
										// rows instead of appending duplicates. If pages 1 and 2
										// each held 30 rows, page 3 adds rows 61 to 90.
										if (firstPage) {
											productList = new ArrayList<Product>();
										}
										productList.addAll(list);
										adapter.setmList(productList);
										listview.setFocusable(false);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								if (code.equals("1")) {
									ToastUtils.show(CityLowestActivity.this, "数据已加载完");
								}
							}
						}
					});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_lowest);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared view only when it belongs to this instance, so a newer
		// CityLowestActivity that has already set its own pager keeps it.
		if (pager != null && pager.getContext() == this) {
			pager = null;
		}
	}
}
