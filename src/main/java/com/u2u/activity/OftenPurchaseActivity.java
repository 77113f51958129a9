/*
 * Lists frequently bought products for the current business area and opens a product's details
 * when one is tapped. initView reads the area code from the "user" preferences, falling back to
 * the built-in default, wires the back button and item clicks, then calls getProduct. getProduct
 * posts the code to the server; its callback parses the product list, drops entries without a name
 * and binds the list to the adapter. The click handler indexes into that same list field, so
 * tapped positions match the rows shown.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.OftenPurchaseAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经常购买商品页面
 *
 */
public class OftenPurchaseActivity extends BaseActivity{
	private ImageButton backBtn;
	private ListView listview;
	private List<Product> list = new ArrayList<Product>();
	private OftenPurchaseAdapter adapter;
	private TextView actTitle;
	/**
	 * Default area code, kept when the "user" preferences hold no "code" entry.
	 */
	private String businessCodeStr = "441300000";
	private CustomProgressDialog cpddialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_often_purchase);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		backBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		listview = (ListView) findViewById(R.id.often_buy_listview);
		actTitle = (TextView)findViewById(R.id.midtitle);
		actTitle.setText("经常购");
	}

	@Override
	protected void initView() {
        SharedPreferences usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
        if(usershaPreferences.contains("code")){
        	businessCodeStr = usershaPreferences.getString("code", "441300000");
        }
		adapter = new OftenPurchaseAdapter(OftenPurchaseActivity.this);
		cpddialog = CustomProgressDialog.createDialog(OftenPurchaseActivity.this);
		cpddialog.setCancelable(false);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int mposition, long id) {
				// Copies the fields the details screen needs into a Products object. Flash-sale
				// code and activity type are fixed at "0" for every product opened from here.
				Product product = list.get(mposition);
				Intent intents = new Intent(OftenPurchaseActivity.this, ProductDetailsActivity.class);
				Products products = new Products();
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
		});
		getProduct();
	}
	
	
	private void getProduct(){
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("bcode", businessCodeStr));
		// With no connection no request is sent, so the adapter is never attached and the list
		// stays empty.
		if(NetUtil.isConnnected(OftenPurchaseActivity.this)){
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/productbyhot.do", nameValuePairs,
					OftenPurchaseActivity.this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

						@Override
						public void getPostJsonData(JSONObject result) {
							MobileItf mobileItf = GsonTools.getObject(
									result.toString(), MobileItf.class);
							String code = mobileItf.getCode();
							// Only code "3" is taken as a reply carrying data. For any other code,
							// or if reading "data" throws, list keeps its previous contents and is
							// still handed to the adapter.
							if (code != null && !"".equals(code)
									&& code.equals("3")) {
								try {
									list = GsonTools
											.getTList(
													result.getJSONArray("data")
															.toString(),
													new TypeToken<List<Product>>() {
													}.getType());
									for (int i = 0; i < list.size(); i++) {
										// After index i is removed the next item shifts into slot
										// i, so i is stepped back to examine it. For names [A, "",
										// "", B], index 1 is removed twice and [A, B] is left.
										if (list.get(i).getProductName() ==  null || "".equals(list.get(i).getProductName())) {
											list.remove(i);
											i--;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Because the adapter is set inside the callback, the rows appear only
							// once the reply arrives.
							adapter.setmList(list);
							listview.setAdapter(adapter);
							listview.setFocusable(false);
						}
					});
		}
	}
}
