/*
 * Shows a city special-offer page: a banner image above a grid of products, loaded by two POST
 * requests that run one after the other. onCreate binds the views. initView then sizes the banner,
 * attaches the adapter and reads the stored business code before calling getActivityTheme. That
 * callback saves the first theme's activity code in a field, sets the title and banner, and only
 * then calls getProducTheme, which sends that code to fetch the products. The product list feeds
 * both the adapter and the item-click handler, which copies the tapped entry into a Products
 * object and opens the detail screen.
 */
package com.u2u.activity;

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
 * 同城特惠 
 */

public class CitySpecialActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton closeActBtn;
	private TextView actTitle;
	private String bcode;
	private HeaderGridView headgridviewCitySpecial;
	private int width;
	private ImageView imageAdver;
	private ImageLoader imageLoader;
	/**
	 * Replaced by the product request's result and indexed by the click handler, so it must hold
	 * the same entries in the same order as the adapter's list.
	 */
	private List<Product>citySpeciallist=new ArrayList<Product>();
	private CustomProgressDialog cpddialog;
	private AdvertItemAdapter adapter;
	/**
	 * Set from the first theme returned to getActivityTheme and read by getProducTheme; it is null
	 * until that response arrives.
	 */
	private String activityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_special_layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		actTitle=(TextView) findViewById(R.id.midtitle);
		closeActBtn=(ImageButton) findViewById(R.id.actinbar_left_btn);
		headgridviewCitySpecial=(HeaderGridView) findViewById(R.id.headgridview_city_special);
		// The banner is created in code and added as the grid's header, which is why grid
		// positions are offset in the click handler.
		imageAdver=new ImageView(this);
		imageAdver.setScaleType(ImageView.ScaleType.FIT_XY);
		headgridviewCitySpecial.addHeaderView(imageAdver);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		closeActBtn.setOnClickListener(this);
		
		DisplayMetrics metric=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width=metric.widthPixels;
		// Banner height keeps a 75:41 width-to-height ratio using integer division; e.g. a
		// 1080-pixel-wide screen gives 1080*41/75 = 590 pixels tall.
		FrameLayout.LayoutParams layoutp=new FrameLayout.LayoutParams(width, width*41/75);
		imageAdver.setLayoutParams(layoutp);
		
		// The null checks stop a repeated initView call from replacing the loader or the adapter
		// already attached to the grid.
		if(imageLoader==null){
			imageLoader=new ImageLoader(this);
		}
		if(adapter==null){
			adapter=new AdvertItemAdapter(this);
			headgridviewCitySpecial.setAdapter(adapter);
		}
		
		closeActBtn.setOnClickListener(this);
		SharedPreferences usershaPreferences=getSharedPreferences("user", MODE_PRIVATE);
		// Falls back to a fixed business code when the user preferences hold no "code" entry.
		bcode=usershaPreferences.getString("code", "441300000");
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		// Starts the request chain; the title, banner and product list are filled only when its
		// response arrives.
		getActivityTheme();
		headgridviewCitySpecial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the first two positions belong to the header row
				if(position>1){
					Intent intents=new Intent(CitySpecialActivity.this,ProductDetailsActivity.class);
					Products products=new Products();
					// Subtracting 2 turns a grid position into a list index: position 2 is the
					// first product, at index 0. Begin and end times are sent empty, and the other
					// values are copied field by field from the tapped product.
					products.setProCode(citySpeciallist.get(position-2).getAproductCode());
					products.setChildcaCode(citySpeciallist.get(position-2).getChildCode());
					products.setProPrice(citySpeciallist.get(position-2).getAproductPrice());
					products.setRefPrice(citySpeciallist.get(position-2).getSalePrice());
					products.setProName(citySpeciallist.get(position-2).getProName());
					products.setBrandCode(citySpeciallist.get(position-2).getBrandCode());
					products.setPgCode(citySpeciallist.get(position-2).getGroupCode());
					products.setSpecCode(citySpeciallist.get(position-2).getSpecCode());
					products.setFlashSaleCode(citySpeciallist.get(position-2).getFlashSaleCode());
					products.setBeginTime("");
					products.setEndTime("");
					products.setProductState(citySpeciallist.get(position-2).getProductState());
					Log.v("activityCode", citySpeciallist.get(position-2).getActivityCode());
					products.setActivityCode(citySpeciallist.get(position-2).getActivityCode());
					products.setActivityType(citySpeciallist.get(position-2).getActivityType());
					products.setSellerCode(citySpeciallist.get(position-2).getSellerCode());
					intents.putExtra("products", products);
					startActivity(intents);
				}
			}
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		}
	}
	/**
	 * 获取活动信息
	 */
	private void getActivityTheme() {
		List<BasicNameValuePair> param=new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("businessCode", bcode));
		// Activity type "9" is the fixed type requested for this page.
		param.add(new BasicNameValuePair("activityType", "9"));
		// With no connection nothing is sent, so the title, banner and products stay empty.
		if(NetUtil.isConnnected(CitySpecialActivity.this)){
		MyAsyncTaskForPostJson asyncTaskForPostJson=new MyAsyncTaskForPostJson("http://shop.example/app/mobile/getactivitytheme.do", param, CitySpecialActivity.this);
		asyncTaskForPostJson.execute();
		asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
			@Override
			public void getPostJsonData(JSONObject result) {
				MobileItf mobileItf=GsonTools.getObject(result.toString(), MobileItf.class);
				String code=mobileItf.getCode();
				if (code != null && !"".equals(code)) {
					// Only response code "2" is handled; any other code leaves the page unchanged.
					if (code.equals("2")) {
						try {
							List<PalmSpike> palmSpikeList=GsonTools.getTList(result.getJSONArray("data").toString(), new TypeToken<List<PalmSpike>>(){}.getType());
							// An empty or missing theme list ends the chain here, so no product
							// request is made.
							if(palmSpikeList==null||palmSpikeList.isEmpty()){
								return;
							}
							activityCode = palmSpikeList.get(0).getActivityCode();
							PalmSpike palmSpike = palmSpikeList.get(0);
							actTitle.setText(palmSpike.getActivityName());
							// The banner URL is built from the theme's business code, activity
							// type and activity code, ending in "-1.jpg".
							imageLoader.DisplayImage("http://img.shop.example/images/mobile/activity_theme/"+ palmSpike.getBusinessCode()+ "/android/"+ palmSpike.getActivityType()+ "/"+ palmSpike.getActivityCode() + "-1.jpg", imageAdver, false);
							// Called here rather than from initView because it needs activityCode,
							// which is known only after this response.
							getProducTheme();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		});
	  }
	}
	private void getProducTheme(){
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// Carries the activity code saved from the theme response.
		nameValuePairs.add(new BasicNameValuePair("activityCode", activityCode));
		nameValuePairs.add(new BasicNameValuePair("businessCode", bcode));
		Log.v("nameValuePairs", nameValuePairs+"");
		if(NetUtil.isConnnected(CitySpecialActivity.this)){
			MyAsyncTaskForPostJson asyncTaskForPostJson=new MyAsyncTaskForPostJson("http://shop.example/app/mobile/getactivityproduct.do", nameValuePairs, CitySpecialActivity.this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
				
				@Override
				public void getPostJsonData(JSONObject result) {
					MobileItf mobileItf=GsonTools.getObject(result.toString(), MobileItf.class);
					String code=mobileItf.getCode();
					// Only code "3" loads products; other codes keep the previous list.
					if(code.equals("3")){
						try {
							// The field and the adapter get the same list, so the click handler's
							// index matches what the grid shows.
							citySpeciallist=GsonTools.getTList(result.getJSONArray("data").toString(), new TypeToken<List<Product>>(){}.getType());
							adapter.setmList(citySpeciallist);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
		}
		
	}
}
