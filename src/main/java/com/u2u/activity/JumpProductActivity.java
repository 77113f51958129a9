/*
 * Shows one promotional activity as a product grid with an image header, using two chained POST
 * requests. The first request sends the business code from the "user" preferences (or a default)
 * and an activity type; GetImage reads the reply. On code "2" it takes the first theme entry, puts
 * its name in the title bar and starts GetProductTheme with that theme's activity code. On code
 * "3" GetProductTheme replaces citySpeciallist and hands it to the adapter. Tapping a grid item
 * copies that product's fields into a Products extra and opens ProductDetailsActivity.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.u2u.entity.MobileItf;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpProductActivity extends BaseActivity implements
		View.OnClickListener {

	private HeaderGridView headgridviewCitySpecial;
	/**
	 * Starts empty and is replaced whole by GetProductTheme; the item-click handler indexes into
	 * it, so it must hold the same items the adapter shows.
	 */
	private List<Product> citySpeciallist = new ArrayList<Product>();
	private AdvertItemAdapter adapter;
	/**
	 * Default business code, kept unless the "user" preferences hold a "code" entry; it is sent
	 * with both the theme and the product requests.
	 */
	private String businessCodeStr = "441300000";
	private ImageView imageAdver;
	private int width;
	private ImageButton closeActBtn;
	/**
	 * Filled from the first theme entry in GetImage and sent as the key of the product request.
	 */
	private String activityCode;
	private TextView actTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_special_layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		actTitle = (TextView) findViewById(R.id.midtitle);
		closeActBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);

		headgridviewCitySpecial = (HeaderGridView) findViewById(R.id.headgridview_city_special);
		imageAdver = new ImageView(this);
		imageAdver.setScaleType(ImageView.ScaleType.FIT_XY);
		headgridviewCitySpecial.addHeaderView(imageAdver);
		width = getResources().getDisplayMetrics().widthPixels;
		// The header keeps a 722:177 width-to-height ratio across screens; for a 1080 px wide
		// screen the height is 1080*177/722 = 264 after integer division.
		imageAdver.setLayoutParams(new FrameLayout.LayoutParams(width, width * 177 / 722));

	}

	@Override
	protected void initView() {

		SharedPreferences usershaPreferences = getSharedPreferences("user",
				MODE_PRIVATE);
		// The stored code replaces the default only when the key exists.
		if (usershaPreferences.contains("code")) {
			businessCodeStr = usershaPreferences.getString("code",
					"441300000");
		}

		// 获取页面主题信息
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("businessCode", businessCodeStr));// 商家编码
		param.add(new BasicNameValuePair("activityType", "16"));
		// When offline, no request is made and the grid stays empty with no message.
		if (NetUtil.isConnnected(JumpProductActivity.this)) {
				new GetImage("http://shop.example/app/mobile/getactivitytheme.do",
						param).execute();
		}

		// The adapter is created once and starts empty; GetProductTheme fills it later through
		// setmList.
		if (adapter == null) {
			adapter = new AdvertItemAdapter(JumpProductActivity.this);
			headgridviewCitySpecial.setAdapter(adapter);
		}
		closeActBtn.setOnClickListener(this);
		headgridviewCitySpecial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intents = new Intent(JumpProductActivity.this,
								ProductDetailsActivity.class);
						Products products = new Products();
						// The grid position is reduced by two before indexing the list, so
						// position 2 reads the first product and position 3 the second.
						products.setProCode(citySpeciallist.get(position - 2).getAproductCode());
						products.setChildcaCode(citySpeciallist.get(position - 2).getChildCode());
						products.setProPrice(citySpeciallist.get(position - 2).getAproductPrice());
						products.setRefPrice(citySpeciallist.get(position - 2).getSalePrice());
						products.setProName(citySpeciallist.get(position - 2).getProName());

						products.setBrandCode(citySpeciallist.get(position - 2).getBrandCode());
						products.setPgCode(citySpeciallist.get(position - 2).getGroupCode());

						products.setSpecCode(citySpeciallist.get(position - 2).getSpecCode());
						
						products.setFlashSaleCode(citySpeciallist.get(position - 2).getFlashSaleCode());
						// Begin and end times are passed as blank strings, not copied from the
						// product.
						products.setBeginTime("");
						products.setEndTime("");
						products.setProductState(citySpeciallist.get(position - 2).getProductState());
						Log.v("activityCode", citySpeciallist.get(position - 2).getActivityCode());
						products.setActivityCode(citySpeciallist.get(position - 2).getActivityCode());//获取activitycode
						products.setActivityType(citySpeciallist.get(position - 2).getActivityType());
						products.setSellerCode(citySpeciallist.get(position - 2).getSellerCode());
						intents.putExtra("products",
								products);
						startActivity(intents);
					}
				});
	}

	/**
	 * First step of the chain: fetches the activity theme and, on success, starts GetProductTheme
	 * from onPostExecute on the UI thread.
	 */
	private class GetImage extends AsyncTask<Object, Object, JSONObject> {

		String url;
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		public GetImage(String url, List<BasicNameValuePair> nameValuePairs) {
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
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.v("result", "" + result);
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);

				String code = mobileItf.getCode();

				// Only code "2" continues; a null result or any other code is dropped without user
				// feedback.
				if (code != null && !"".equals(code)) {
					if (code.equals("2")) {
						try {

							List<PalmSpike> PalmSpikelist = GsonTools
									.getTList(result.getJSONArray("data").toString(),
											new TypeToken<List<PalmSpike>>() {
											}.getType());
							// An empty or missing theme list ends the chain here: the title is
							// unchanged and no product request is made.
							if(PalmSpikelist==null||PalmSpikelist.isEmpty()){
								return;
							}

							// Only the first theme entry is used; any further entries are ignored.
							PalmSpike palmSpike = PalmSpikelist.get(0);
							activityCode = palmSpike.getActivityCode();
							actTitle.setText(palmSpike.getActivityName());
							List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
							nameValuePairs.add(new BasicNameValuePair(
									"activityCode", activityCode));
							nameValuePairs.add(new BasicNameValuePair(
									"businessCode", businessCodeStr));
							Log.v("nameValuePairs", "" + nameValuePairs);
							if (NetUtil.isConnnected(JumpProductActivity.this)) {
								GetProductTheme getProductTheme = new GetProductTheme(
										"http://shop.example/app/mobile/getactivityproduct.do",
										nameValuePairs);
								getProductTheme.execute();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

			}
		}
	}

	/**
	 * Second step of the chain: fetches the products for the activity code found by GetImage.
	 */
	private class GetProductTheme extends
			AsyncTask<Object, Object, JSONObject> {

		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetProductTheme(String url,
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
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				System.out.println(result);

				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();

				// Only code "3" replaces the list; other codes leave the current products shown,
				// while a null result falls to the network-error toast below.
				if (code != null && !"".equals(code) && code.equals("3")) {
					try {
						citySpeciallist = GsonTools
								.getTList(result.getJSONArray("data").toString(),
										new TypeToken<List<Product>>() {
										}.getType());

						// The adapter and the click handler are both given the newly parsed list,
						// which keeps the index used on tap matched to the grid.
						adapter.setmList(citySpeciallist);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				ToastUtils.show(JumpProductActivity.this,
						getResources().getString(R.string.net_error_hint));
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;

		}
	}

}
