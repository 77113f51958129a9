/*
 * Shows the products of a completed order in a list so that one can be picked for after-sales
 * service. The product list and the order code come from the intent and are passed together to
 * OrderCompletedProductAdapter. The only click handled here is the back button, which closes the
 * screen.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.OrderCompletedProductAdapter;
import com.u2u.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleProductActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView productListView;		//商品列表listview
	private List<Product> productList = new ArrayList<Product>(); //商品List集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_sale_product);
		findViewById();
        initView();
	}
	
	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.midtitle)).setText("售后商品列表");
		((ImageButton) findViewById(R.id.actinbar_left_btn)).setOnClickListener(this);
		
        productListView = (ListView) findViewById(R.id.product_listview);
	}

	@Override
	protected void initView() {
		Intent orderIntent = getIntent();
		// Reads the list under the key "list" and the order code under "oCode". The adapter is
		// attached first and then receives both in a single setmList call.
		productList = (List<Product>) orderIntent.getSerializableExtra("list");
		String ocode = orderIntent.getStringExtra("oCode");
        OrderCompletedProductAdapter adapter = new OrderCompletedProductAdapter(this);
        productListView.setAdapter(adapter);
        adapter.setmList(productList,ocode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		default:
			break;
		}		
	}
}
