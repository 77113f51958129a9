/*
 * Shows one product, passed in the launching Intent, as a grid header and fills the grid below
 * with a list of products fetched by a single POST request. onCreate runs findViewById before
 * initView, because initView fills the views that findViewById looks up. GetProductInformation
 * shows the shared progress dialog, runs the request off the UI thread, then replaces productList
 * and hands it to the adapter. The grid's item listener later reads productList by position.
 * Tapping the header or any grid item opens ProductDetailsActivity with a Products object built
 * from the chosen Product.
 */
package com.u2u.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.PalmSpikeMoreAdapter;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PalmSpikeMoreActivity extends BaseActivity {

	private ImageButton backBtn;
	private HeaderGridView myGridView;
	private TextView title;
	private PalmSpikeMoreAdapter adapter;
	private List<Product> productList = new ArrayList<Product>();
	/**
	 * Default business code, sent as "bcode"; initView replaces it only when the "user"
	 * preferences hold a "code" key.
	 */
	private String businessCodeStr = "441300000";
	private CustomProgressDialog cpddialog = null;
	private String actType = "";
	/**
	 * Together with mcount, sent as the request's paging parameters; nothing in this class changes
	 * either value, so only this first request is ever made.
	 */
	private int sindex = 1;
	private int mcount = 30;
	private View headView;
	private ImageView proImage;
	private TextView proName;
	private TextView proPrice;
	private TextView salePrice;
	private LinearLayout heLayout;
	private TextView proNum;
	/**
	 * Placeholder only: initView overwrites it with the Intent's "product" extra, which both the
	 * header and startActForOrdinary read.
	 */
	private Product product = new Product();
	int width;
	private String activityCode;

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
		title.setText("秒杀");
		// The header fields are looked up inside the inflated header view, not the activity
		// layout, so they must come from headView.
		headView = LayoutInflater.from(this).inflate(R.layout.palmspikemore, null);
		myGridView.addHeaderView(headView);
		proImage = (ImageView) headView.findViewById(R.id.product_image);
		proName = (TextView) headView.findViewById(R.id.product_name);
		proPrice = (TextView) headView.findViewById(R.id.product_price);
		salePrice = (TextView) headView.findViewById(R.id.sale_price);
		heLayout = (LinearLayout) headView.findViewById(R.id.headLv);
		// setFlags replaces every existing paint flag, leaving only anti-aliasing and
		// strike-through, so this price is drawn crossed out.
		salePrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG
				|Paint.STRIKE_THRU_TEXT_FLAG);
		proNum = (TextView) headView.findViewById(R.id.proNum);
	}

	@Override
	protected void initView() {
		SharedPreferences usershaPreferences = getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			businessCodeStr = usershaPreferences.getString("code", "441300000");
		}

		adapter = new PalmSpikeMoreAdapter(this);
		myGridView.setAdapter(adapter);
		
		// The dialog is created here, before any task runs, because onPreExecute and onDestroy
		// both dereference it.
		cpddialog = CustomProgressDialog.createDialog(this);
		// Not cancelable, so it stays up until onPostExecute or onDestroy dismisses it.
		cpddialog.setCancelable(false);
		
		// The Intent must carry a Serializable Product under "product"; the next line dereferences
		// it with no null check.
		product = (Product) getIntent().getSerializableExtra("product");
		String codeStr = product.getChildCode();
		// The image URL is the child code, then the product code plus "-1.jpg" under a fixed path.
		ImageLoader.getInstance().displayImage("http://images.shop.example/images/mobile/product/"+product.getChildCode()+"/"+product.getAproductCode()+"-1.jpg", proImage);
		proName.setText(product.getProName());
		proPrice.setText("￥" + product.getAproductPrice());
		salePrice.setText("￥" + product.getSalePrice());
		proNum.setText(product.getAproductCount() + "件抢光啦");
		// When offline, no request is sent and no message is shown, so the grid stays empty below
		// the header.
		if (NetUtil.isConnnected(PalmSpikeMoreActivity.this)) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("ccode", codeStr));
			nameValuePairs.add(new BasicNameValuePair("bcode", businessCodeStr));
			nameValuePairs.add(new BasicNameValuePair("sindex", sindex + ""));
			nameValuePairs.add(new BasicNameValuePair("mcount", mcount + ""));
			System.out.println(nameValuePairs);
			new GetProductInformation("http://shop.example/app/mobile/getproductbycbcode.do", nameValuePairs).execute();
		}
		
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
				// the header occupies the first two grid positions
				if (position > 1) {
					// For example, position 2 maps to productList index 0. The list is the one
					// last set on the adapter, so indexes line up.
					Product product = productList.get(position - 2);
					Intent intents = new Intent(PalmSpikeMoreActivity.this,
							ProductDetailsActivity.class);
					Products products = new Products();
					products.setProCode(product.getProductCode());
					products.setChildcaCode(product.getChildcaCode());
					products.setSpecName(product.getSpName());
					products.setProPrice(product.getSalePrice());
					products.setRefPrice(product.getRefPrice());
					products.setProName(product.getProductName());
					products.setBrandCode(product.getBrandCode());
					products.setPgCode(product.getPgCode());
					products.setSpecCode(product.getSpecCode());
					products.setFlashSaleCode("0");
					products.setProductionDate(product.getProductState());
					products.setSellerCode(productList.get(position - 2).getSellerCode());
					products.setActivityType("0");
					intents.putExtra("guoqi", "1");
					intents.putExtra("products", products);
					startActivity(intents);
				}
			}
		});
		
		heLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActForOrdinary();
			}
		});
		
	}

	/**
	 * 开启普通商品详情页
	 */
	private void startActForOrdinary() {
		
		Intent intents = new Intent(PalmSpikeMoreActivity.this,
				ProductDetailsActivity.class);
		Products products = new Products();
		products.setProCode(product.getAproductCode());
		products.setChildcaCode(product.getChildCode());
		products.setSpecName(product.getSpName());
		products.setProPrice(product.getSalePrice());
		products.setRefPrice(product.getRefPrice());
		products.setProName(product.getProductName());
		products.setBrandCode(product.getBrandCode());
		products.setPgCode(product.getPgCode());
		products.setSpecCode(product.getSpecCode());
		products.setFlashSaleCode("0");
		products.setProductionDate(product.getProductState());
		products.setSellerCode(product.getSellerCode());
		products.setActivityType("0");			
		intents.putExtra("guoqi", "1");
		intents.putExtra("products", products);
		startActivity(intents);
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the blocking POST in
	 * doInBackground, so the dialog spans the whole request.
	 */
	private class GetProductInformation extends
			AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetProductInformation(String url,
				List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			// A null result is treated in onPostExecute as a network failure.
			return NetUtil.getResponseForPost(url, nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			cpddialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// Dismissed before parsing, so every outcome, including an early return or exception,
			// closes the dialog.
			cpddialog.dismiss();
			try {
				if (result != null) {
					MobileItf mobileItf = GsonTools.getObject(result.toString(),
							MobileItf.class);

					String code = mobileItf.getCode();
					// A missing or empty code ends handling silently, with no toast and no list
					// change.
					if (code == null || "".equals(code)) {
						return;
					} else {
						if (code.equals("3")) {									
							
							// Code "3" replaces productList with a new list parsed from the "data"
							// array. The item click listener reads that field, so it and the
							// adapter must receive the same list.
							productList = GsonTools.getTList(result.getJSONArray("data").toString(), new TypeToken<List<Product>>() {}.getType());
							adapter.setList(productList);

						}
						// Code "1" only shows a toast; any other code is ignored.
						if (code.equals("1")) {									
							
							ToastUtils.show(PalmSpikeMoreActivity.this, "数据已加载完");

						}
					}

				} else {
					ToastUtils.show(PalmSpikeMoreActivity.this, getResources()
							.getString(R.string.net_error_hint));
				}

			} catch (JSONException e) {
				// For example, a code "3" response without a "data" array lands here; productList
				// and the adapter keep their previous contents.
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if the activity is destroyed while a request is still pending.
		cpddialog.dismiss();
	}
}
