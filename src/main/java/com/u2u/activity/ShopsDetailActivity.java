/*
 * Lists the products handed over in the starting intent and opens a product detail screen for a
 * tapped row. initView reads the "productList" and "num" extras, shows the count in the header and
 * feeds the list to OrderDetailListAdapter. toProductDetail converts the chosen Product into a
 * Products object for ProductDetailsActivity.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.OrderDetailListAdapter;
import com.u2u.entity.Product;
import com.u2u.entity.Products;

import java.util.ArrayList;
import java.util.List;

public class ShopsDetailActivity extends BaseActivity{

	private ImageButton closeAct;
	private ListView listview;
	private List<Product> productList = new ArrayList<Product>();// 商品
	private TextView proNum;
	private TextView title;
	@Override
	protected void findViewById() {
		closeAct=(ImageButton) findViewById(R.id.actinbar_left_btn);
		listview=(ListView) findViewById(R.id.productListview);
		proNum=(TextView) findViewById(R.id.actionbar_right_text);
		title=(TextView) findViewById(R.id.midtitle);
	}

	@Override
	protected void initView() {
		title.setText("商品清单");
		// The empty list set on the field is replaced here by whatever list the intent carries,
		// and both the click handler and toProductDetail read from this replacement.
		productList=(List<Product>) getIntent().getSerializableExtra("productList");
		String num=getIntent().getStringExtra("num");
		// num is shown as received, so a missing extra puts the text null inside the label.
		proNum.setText("共"+num+"件商品");
		listview.setAdapter(new OrderDetailListAdapter(
				ShopsDetailActivity.this, productList));
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows with a non-empty product name and a productState of "0" open details;
				// taps on any other row do nothing.
				if(productList.get(position).getProductName()!=null&&!"".equals(productList.get(position).getProductName())&&"0".equals(productList.get(position).getProductState())){
				toProductDetail(position);
				}
				
			}
		});
		closeAct.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void toProductDetail(int mposition) {
		Intent intents = new Intent(ShopsDetailActivity.this,
				ProductDetailsActivity.class);
		Products products = new Products();
		products.setProCode(productList.get(
				mposition).getProductCode());
		products.setSpecName(productList.get(
				mposition).getSpName());
		products.setChildcaCode(productList.get(
				mposition).getChildcaCode());
		products.setProPrice(productList.get(
				mposition).getSalePrice());
		products.setRefPrice(productList.get(
				mposition).getRefPrice());
		products.setProName(productList.get(
				mposition).getProductName());
		products.setBrandCode(productList.get(
				mposition).getBrandCode());
		products.setPgCode(productList.get(
				mposition).getPgCode());
		products.setSpecCode(productList.get(
				mposition).getSpecCode());
		// Flash sale code and activity type are fixed to "0" rather than copied, while the other
		// fields come straight from the tapped Product.
		products.setFlashSaleCode("0");
		products.setProductState(productList.get(
				mposition).getProductState());
		products.setActivityType("0");
		products.setSellerCode(productList.get(
				mposition).getSellerCode());
		intents.putExtra("guoqi", "1");
		intents.putExtra("products", products);
		startActivity(intents);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopsdetail);
		// Views are looked up before initView so that its setText and setAdapter calls have
		// targets.
		findViewById();
		initView();
	}
}
