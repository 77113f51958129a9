/*
 * Shows the product rows handed over by the calling screen. onCreate sets the layout and binds the
 * views, then initView reads the serializable "productList" extra and the "num" string extra. It
 * fills the title, the item-count text and an OrderDetailListAdapter, and wires the back button to
 * finish.
 */
package com.u2u.activity;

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

import java.util.ArrayList;
import java.util.List;

public class OrderShopsDetailActivity extends BaseActivity {
    private ImageButton closeAct;
    private ListView listview;
	private List<Product> productList = new ArrayList<Product>();
	private TextView proNum;
	private TextView title;
	@Override
	protected void findViewById() {
		closeAct=(ImageButton)findViewById(R.id.actinbar_left_btn);
		listview=(ListView)findViewById(R.id.productListview);
		proNum=(TextView)findViewById(R.id.actionbar_right_text);
		title=(TextView)findViewById(R.id.midtitle);
	}

	@Override
	protected void initView() {
		// The "productList" extra is cast unchecked to List<Product>, so the caller must put a
		// serializable list of Product.
		productList = (List<Product>) getIntent().getSerializableExtra("productList");
		String num=getIntent().getStringExtra("num");
		title.setText("商品清单");
		// num is shown as given, for example "3" gives 共3件商品; a missing extra appears as "null" in
		// the text.
		proNum.setText("共"+num+"件商品");
		listview.setAdapter(new OrderDetailListAdapter(OrderShopsDetailActivity.this,productList));
		// Row clicks are accepted but do nothing.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
		closeAct.setOnClickListener(new View.OnClickListener(){
	    	 @Override
	         public void onClick(View v) {
	    		 finish();
	         }
	     });
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.shopsdetail);
        // findViewById must run before initView, because initView uses every view it binds.
        findViewById();
        initView();
	}

}
