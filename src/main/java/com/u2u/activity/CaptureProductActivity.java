/*
 * Shows the product list passed in through the "capture" intent extra and opens a detail screen
 * for the tapped row. onCreate inflates the layout, binds the views and then fills them, in that
 * order. initView replaces the list field with the extra, so every later click reads from what the
 * intent carried.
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
import com.u2u.adapter.CollectionAdapter;
import com.u2u.entity.Product;
import com.u2u.entity.Products;

import java.util.ArrayList;
import java.util.List;

public class CaptureProductActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView captureProductListview;
	private List<Product> captureProduct = new ArrayList<Product>();
	private ImageButton closeBtn;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_product);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		captureProductListview = (ListView) findViewById(R.id.capture_product_listview);
		title = (TextView) findViewById(R.id.midtitle);
		closeBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
	}

	@Override
	protected void initView() {
		title.setText("扫描的商品");
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra replaces the empty list created at the field. When the intent has no "capture"
		// extra this becomes null, and the adapter is never set.
		captureProduct = (List<Product>) getIntent().getSerializableExtra(
				"capture");
		if (captureProduct != null) {
			// An empty or null list leaves the ListView without an adapter, so no rows exist and
			// onItemClick cannot fire.
			if (captureProduct.size() > 0) {
				CollectionAdapter adapter = new CollectionAdapter(this);
				captureProductListview.setAdapter(adapter);
				adapter.setmList(captureProduct);
			}
		}
		captureProductListview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes captureProduct directly, because no header views are added to this
		// list.
		Product product = captureProduct.get(position);
		Intent intents = new Intent(this, ProductDetailsActivity.class);
		// Copies the fields the detail screen reads into a Products object. The flash sale code
		// and activity type are fixed at "0" for every row.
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
