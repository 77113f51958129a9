/*
 * Shows one promotional activity as a banner header above a product grid, with the activity taken
 * from the launching Intent's "activity" extra. onCreate inflates the layout, findViewById wires
 * the header into the grid, and initView reads the stored business code, sets listeners, sizes and
 * loads the banner, then calls getProdectTheme. That method posts the activity and business codes
 * and, on a "3" response, replaces productList and hands it to the adapter. Any other non-empty
 * code shows a hint image instead. Item taps turn the tapped product into a Products object and
 * open ProductDetailsActivity.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.AdvertItemAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.MobileItf;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.GsonTools;
import com.u2u.utils.MyImageLoader;
import com.u2u.utils.NetUtil;
import com.u2u.utils.cache.ImageLoader;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告大图列表
 */
public class AdvertItemBigActivity extends BaseActivity {
	private ImageButton backBtn;
	private HeaderGridView myGridView;
	private List<Product> productList = new ArrayList<Product>();
	private AdvertItemAdapter adapter;
	private TextView title;
	private View headView;
	/**
	 * Default business code, replaced in initView only when the "user" preferences hold a "code"
	 * key.
	 */
	private String businessCodeStr = "441300000";
	// 加载图片工具类
	private ImageLoader imageLoader;
	private ImageView imageAdver, hintImage;
	private int width;
	/**
	 * Set from the Intent extra and read both by the request parameters and by every item tap.
	 */
	private String activityCode;
	private CustomProgressDialog cpddialog = null;
	private String actType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert_layout);
		System.gc();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// The header is inflated without a parent and then added to the grid, so it scrolls with
		// the products.
		headView = LayoutInflater.from(this).inflate(R.layout.advert_itembig_head, null);
		backBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		myGridView = (HeaderGridView) findViewById(R.id.gridview);
		title = (TextView) findViewById(R.id.midtitle);
		imageAdver = (ImageView) headView.findViewById(R.id.image_adver);
		hintImage = (ImageView) headView.findViewById(R.id.hint_imgae);
		myGridView.addHeaderView(headView);
	}

	@Override
	protected void initView() {
		imageLoader = new ImageLoader(this);

		SharedPreferences usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			// contains() runs first, so a stored value overrides the default and an absent key
			// keeps the field's initial value.
			businessCodeStr = usershaPreferences.getString("code", "441300000");
		}
		adapter = new AdvertItemAdapter(this);
		myGridView.setAdapter(adapter);
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvertItemBigActivity.this.finish();
			}
		});
		myGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are ignored and position p maps to productList index p - 2, so
				// a tap at position 2 opens the first product.
				if (position > 1) {
					Intent intents = new Intent(AdvertItemBigActivity.this, ProductDetailsActivity.class);
					Products products = new Products();
					products.setProCode(productList.get(position - 2).getAproductCode());
					products.setChildcaCode(productList.get(position - 2).getChildCode());
					products.setProPrice(productList.get(position - 2).getAproductPrice());
					products.setRefPrice(productList.get(position - 2).getSalePrice());
					products.setProName(productList.get(position - 2).getProName());
					products.setBrandCode(productList.get(position - 2).getBrandCode());
					products.setPgCode(productList.get(position - 2).getGroupCode());
					products.setSpecCode(productList.get(position - 2).getSpecCode());
					products.setFlashSaleCode(productList.get(position - 2).getFlashSaleCode());
					// Begin and end times are always sent as empty strings, while activityCode
					// comes from the launching activity rather than from the product.
					products.setBeginTime("");
					products.setEndTime("");
					products.setProductState(productList.get(position - 2).getProductState());
					products.setActivityCode(activityCode);
					products.setActivityType(productList.get(position - 2).getActivityType());
					products.setSellerCode(productList.get(position - 2).getSellerCode());
					intents.putExtra("products", products);
					AdvertItemBigActivity.this.startActivity(intents);
				}
			}
		});

		Intent intent = getIntent();
		// Without the "activity" extra, no title, banner or product request is set up, and the
		// grid stays empty.
		if (intent.hasExtra("activity")) {

			PalmSpike palmSpike = (PalmSpike) intent.getSerializableExtra("activity");
			activityCode = palmSpike.getActivityCode();
			title.setText(palmSpike.getActivityName());
			getProdectTheme();
			actType = palmSpike.getActivityType();
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			width = metric.widthPixels; // 屏幕宽度（像素）
			// The banner keeps full screen width and gets its height from a fixed ratio: on a
			// 1080-pixel screen type "4" gives 1080 * 27 / 50 = 583 and other types give 1080 *
			// 177 / 722 = 264, using integer division.
			if (actType.equals("4")) {
				imageAdver.setLayoutParams(new LinearLayout.LayoutParams(width, width * 27 / 50));
			} else {
				imageAdver.setLayoutParams(new LinearLayout.LayoutParams(width, width * 177 / 722));
			}

			// The image path is built from the activity's business code, type and activity code,
			// followed by "-1.jpg".
			String url = "http://www.shopimg.example/images/mobile/activity_theme/" + palmSpike.getBusinessCode()
					+ "/android/" + palmSpike.getActivityType() + "/" + palmSpike.getActivityCode() + "-1.jpg";
			Log.v("ulr", url);
			MyImageLoader.setImageLoader(url, imageAdver);
		}
	}

	// 调用接口获取主题商品列表
	private void getProdectTheme() {
		// 参数封装
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("activityCode", activityCode));
		nameValuePairs.add(new BasicNameValuePair("businessCode", businessCodeStr));
		Log.v("nameValuePairs", nameValuePairs + "");
		// When there is no network, no request is made and the screen keeps its header only.
		if (NetUtil.isConnnected(this)) {
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/app/mobile/getactivityproduct.do", nameValuePairs, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
				@Override
				public void getPostJsonData(JSONObject result) {
					MobileItf mobileItf = (MobileItf) GsonTools.getObject(result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					// A null or empty code does nothing, "3" fills the grid, and any other value
					// shows the hint image.
					if (code != null && !"".equals(code)) {
						if (code.equals("3")) { // 判断成功后通知界面更新
							try {
								// This replaces the list object, so later item taps read the same
								// list the adapter received.
								productList = GsonTools.getTList(result.getJSONArray("data").toString(),
										new TypeToken<List<Product>>() {
										}.getType());
								for (int i = 0; i < productList.size(); i++) {
									String proCount = productList.get(i).getAproductCount();
									String purchaseCount = productList.get(i).getApurchasedQuantity();
									// The comparison is textual: a count of "10" with "10"
									// purchased marks the product state "2", but "10" with "10.0"
									// would not.
									if (proCount.equals(purchaseCount)) {
										productList.get(i).setProductState("2");
									}
								}
								myGridView.setVisibility(View.VISIBLE);
								adapter.setmList(productList);
								hintImage.setVisibility(View.GONE);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// The hint image fills the screen width with content height, capped at
							// five widths, so a 720-pixel screen allows up to 3600 pixels of
							// height.
							DisplayMetrics metric = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(metric);
							int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
							ViewGroup.LayoutParams lp = hintImage.getLayoutParams();
							lp.width = screenWidth;
							lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

							hintImage.setLayoutParams(lp);
							hintImage.setMaxWidth(screenWidth);
							hintImage.setMaxHeight(screenWidth * 5);
							MyImageLoader.setImageLoader("http://www.shop.example/images/mobile/activity_theme/"
									+ "7501334" + ".png", hintImage);
						}
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is created in initView, so it is non-null here once onCreate has finished,
		// and dismissing it stops it from outliving the window.
		cpddialog.dismiss();
	}
}
