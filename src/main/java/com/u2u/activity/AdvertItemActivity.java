/*
 * Shows the products of one promotion in a grid under a banner image. The promotion comes from the
 * "activity" intent extra; its code, plus a business code from the "user" preferences, is posted
 * to the server, and the returned products fill the adapter. Products whose stock count equals
 * their purchased count are marked state "2" before display. Tapping a product copies its fields
 * into a Products object and opens ProductDetailsActivity. When the reply has no code, a hint
 * image is shown instead.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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

public class AdvertItemActivity extends BaseActivity {
	private ImageButton backBtn;
	private HeaderGridView myGridView;
	private List<Product> productList = new ArrayList<Product>();
	private AdvertItemAdapter adapter;
	/**
	 * Used only when the "user" preferences hold no "code" entry.
	 */
	private String businessCodeStr = "441300000";
	private TextView title;
	private ImageLoader imageLoader;
	private String activityCode;// 专场活动code
	private CustomProgressDialog cpddialog = null;
	private ImageView imageAdver;
	private ImageView hintImage;
	private String actType ="";
	/**
	 * Screen width in pixels, set in initView and used to size both the banner and the hint image.
	 */
	int width ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert_item_layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		backBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		myGridView = (HeaderGridView) findViewById(R.id.headgridview);
		title = (TextView) findViewById(R.id.midtitle);
		
		// The banner is built in code and added as a grid header, which is why product rows start
		// at a later grid position.
		imageAdver = new ImageView(this);
		imageAdver.setScaleType(ImageView.ScaleType.FIT_XY);
		myGridView.addHeaderView(imageAdver);
		hintImage = (ImageView) findViewById(R.id.hint_image);
	}

	@Override
	protected void initView() {
		imageLoader = new ImageLoader(this);
		SharedPreferences usershaPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			businessCodeStr = usershaPreferences.getString("code", "441300000");
		}
		adapter = new AdvertItemAdapter(this);
		myGridView.setAdapter(adapter);
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions 0 and 1 are not products, so they are ignored and position p maps
				// to productList index p-2; tapping position 5 opens productList.get(3).
				if(position>1){
				Intent intents = new Intent(AdvertItemActivity.this,
						ProductDetailsActivity.class);
				Products products=new Products();
				products.setProCode(productList.get(position-2).getAproductCode());
				products.setChildcaCode(productList.get(position-2).getChildCode());
				products.setProPrice(productList.get(position-2).getAproductPrice());
				products.setRefPrice(productList.get(position-2).getSalePrice());
				products.setProName(productList.get(position-2).getProName());
				products.setBrandCode(productList.get(position-2).getBrandCode());
				products.setPgCode(productList.get(position-2).getGroupCode());
				products.setSpecCode(productList.get(position-2).getSpecCode());
				products.setFlashSaleCode(productList.get(position-2).getFlashSaleCode());
				// Begin and end times are passed as empty strings, not taken from the product.
				products.setBeginTime("");
				products.setEndTime("");
				products.setProductState(productList.get(position-2).getProductState());
				// The promotion code comes from the intent, so every product opened from this
				// screen carries the same activityCode.
				products.setActivityCode(activityCode);
				products.setActivityType(productList.get(position-2).getActivityType());
				products.setSellerCode(productList.get(position-2)
						.getSellerCode());
				intents.putExtra("products", products);
				startActivity(intents);
				}
			}
		});
		// 判断是否传入了活动
		Intent intent = getIntent();
		// Without this extra, no products are fetched, activityCode stays null and the banner gets
		// no image or size.
		if (intent.hasExtra("activity")) {
			PalmSpike palmSpike = (PalmSpike) intent
					.getSerializableExtra("activity");
			// 取出活动code和名称
			activityCode = palmSpike.getActivityCode();
			title.setText(palmSpike.getActivityName());
			// 根据活动code取出专场商品
			getProductTheme();
			actType = palmSpike.getActivityType();
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			width = metric.widthPixels;
			
			// 设置专场图片
			if(actType.equals("4")){
				imageAdver.setLayoutParams(new FrameLayout.LayoutParams(width,
						width * 27/50));
			}else{
				imageAdver.setLayoutParams(new FrameLayout.LayoutParams(width,
						width * 177/722));
			}
			Log.v("url", "http://www.shopimg.example/images/mobile/activity_theme/"
					+ palmSpike.getBusinessCode() + "/android/"
					+ palmSpike.getActivityType() + "/"
					+ palmSpike.getActivityCode() + "-1.jpg");
			// The banner URL is built from the promotion's business code, type and code, ending in
			// "-1.jpg".
			MyImageLoader.setImageLoader(
					"http://www.shopimg.example/images/mobile/activity_theme/"
							+ palmSpike.getBusinessCode() + "/android/"
							+ palmSpike.getActivityType() + "/"
							+ palmSpike.getActivityCode() + "-1.jpg",
					imageAdver);
		}
		String tag = intent.getStringExtra("tag");
		// Any non-null "tag" extra hides the banner, whatever its value.
		if(tag != null){
			imageAdver.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches the promotion's products only when the network is up; offline the grid stays empty.
	 */
	private void getProductTheme() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("activityCode", activityCode));
		nameValuePairs.add(new BasicNameValuePair("businessCode",
				businessCodeStr));
		Log.v("nameValuePairs", "" + nameValuePairs);
		if (NetUtil.isConnnected(this)) {
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/getactivityproduct.do", nameValuePairs, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
						public void getPostJsonData(JSONObject result) {
							MobileItf obj = GsonTools.getObject(
									result.toString(), MobileItf.class);
							String code = obj.getCode();
							if (code != null && !"".equals(code)) {
								if (code.equals("3")) {
									try {
										productList = GsonTools.getTList(
												result.getJSONArray("data")
														.toString(),
												new TypeToken<List<Product>>() {
												}.getType());
										// Counts are compared as strings, so a product is marked
										// sold out ("2") only when both texts are identical.
										for (int i = 0; i < productList.size(); i++) {
											String proCount = productList.get(i).getAproductCount();
											String purchaseCount = productList.get(i).getApurchasedQuantity();
											if (proCount.equals(purchaseCount)) {
												productList.get(i).setProductState("2");
											}
										}
										adapter.setmList(productList);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}else{
								
								
								// This branch runs when the reply's code is null or empty; the
								// hint is sized width*193/75, for example 1080*193/75 = 2779 px
								// tall.
								hintImage.setLayoutParams(new LinearLayout.LayoutParams(width,
										width*193/75));
								ImageLoader imageLoader = new ImageLoader(
								AdvertItemActivity.this);
						imageLoader.DisplayImage("http://www.shop.example/images/mobile/activity_theme/7501334.png", hintImage, false);
							}
						}

					});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog if it is still up, so it is not left attached to the finished
		// screen.
		cpddialog.dismiss();
	}
}
