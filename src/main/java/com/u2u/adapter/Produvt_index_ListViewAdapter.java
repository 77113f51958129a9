/*
 * Builds one row per category: a title, a grid of that category's products and a "more" button.
 * The constructor's three lists are read in parallel by position, so productList, classifyList and
 * classifyCodeList must match in size and order. Each productList element is cast to a List of
 * Product when its row is bound. Tapping a grid cell copies the chosen Product into a Products
 * extra and opens ProductDetailsActivity. Tapping the button opens SubProductListActivity with
 * that row's category code and title.
 */
package com.u2u.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.u2u.R;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.activity.SubProductListActivity;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * listview适配器
 */

public class Produvt_index_ListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Typed as List of Object, but each element is expected to be a List of Product; getView casts
	 * it without a check.
	 */
	private List<Object> productList = new ArrayList<Object>();
	private List<String> classifyList = new ArrayList<String>();
	private List<String> classifyCodeList = new ArrayList<String>();
	private boolean mBusy = false;
	private com.android.volley.RequestQueue requestQueue;
	private ImageLoader imageLoader;

	/**
	 * The caller's list references are stored, not copied, so later changes to those lists show up
	 * after the next notifyDataSetChanged.
	 */
	public Produvt_index_ListViewAdapter(Context mContext, List<Object> productList, List<String> classifyList,
			List<String> classifyCodeList) {
		super();
		this.productList = productList;
		this.mContext = mContext;
		this.classifyList = classifyList;
		this.classifyCodeList = classifyCodeList;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null productList gives zero rows, so getView is never called with a position in that
		// case.
		return productList == null ? 0 : productList.size();
	}

	public Object getItem(int position) {
		return productList == null ? null : productList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHord viewHord = null;

		// the row is always inflated anew
		if (true) {
			viewHord = new ViewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_listview_item_frist, null);
			viewHord.biaotiName = (TextView) convertView.findViewById(R.id.textView_item_imageview);
			viewHord.moreproductsBtn = (Button) convertView.findViewById(R.id.moreproducts);
			viewHord.gridview = (MyGridView) convertView.findViewById(R.id.gridview);

			convertView.setTag(viewHord);
		} else {
			viewHord = (ViewHord) convertView.getTag();
		}
		try {
			@SuppressWarnings("unchecked")
			final List<Product> map = (List<Product>) productList.get(position);
			if (map != null) {

				viewHord.biaotiName.setText(classifyList.get(position));
				// A new grid adapter is built for every row on each call and is given the row's
				// product list, with 0 as setList's second argument.
				ProduvtIndexGridViewAdapter adapter = new ProduvtIndexGridViewAdapter(mContext);
				adapter.setList(map, 0);
				viewHord.gridview.setAdapter(adapter);
				// The listener captures the final map, so mposition indexes the same list the grid
				// adapter was given.
				viewHord.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int mposition, long id) {

						Intent intents = new Intent(mContext, ProductDetailsActivity.class);

						Product product = map.get(mposition);

						Products products = new Products();
						products.setProCode(product.getProductCode());
						products.setChildcaCode(product.getChildcaCode());
						products.setProPrice(product.getSalePrice());
						products.setProName(product.getProductName());
						products.setBrandCode(product.getBrandCode());
						products.setPgCode(product.getPgCode());
						products.setSpecCode(product.getSpecCode());
						// The flash-sale code "0" and the "guoqi" extra "1" are fixed for every
						// product opened from this list.
						products.setFlashSaleCode("0");
						intents.putExtra("products", products);
						intents.putExtra("guoqi", "1");
						mContext.startActivity(intents);
					}

				});

				/**
				 * 更多
				 */
				viewHord.moreproductsBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intents = new Intent(mContext, SubProductListActivity.class);
						// The position is read when the button is clicked. With the lists above,
						// position 2 sends classifyCodeList's third code and classifyList's third
						// title.
						intents.putExtra("pcode", classifyCodeList.get(position));
						intents.putExtra("childcaName", classifyList.get(position));
						mContext.startActivity(intents);

					}
				});
			}

		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Holder for the row's three views. Rows are inflated on every call, so a new holder is
	 * created and tagged each time.
	 */
	class ViewHord {
		private TextView biaotiName;
		private MyGridView gridview;
		private Button moreproductsBtn;
	}
}
