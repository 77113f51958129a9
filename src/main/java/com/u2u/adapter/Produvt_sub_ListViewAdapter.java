/*
 * Builds one row per subcategory in the same shape: a title, a product grid and a "more" button,
 * drawn from parallel lists indexed by position. A grid tap copies the Product into a Products
 * extra, including the reference price and product state, and opens ProductDetailsActivity. The
 * button opens ChildProductListActivity with the row's subcategory code and name. Binding has no
 * exception handling, so a non-List element or a classifyList shorter than productList throws out
 * of getView.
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
import com.u2u.activity.ChildProductListActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class Produvt_sub_ListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Each element must be a List of Product, because getView casts it without a check.
	 */
	private List<Object> productList = new ArrayList<Object>();
	private List<String> classifyList = new ArrayList<String>();
	private List<String> classifyCodeList = new ArrayList<String>();
	private List<String> ccaCodeList = new ArrayList<String>();

	private boolean mBusy = false;
	private com.android.volley.RequestQueue requestQueue;
	private ImageLoader imageLoader;

	/**
	 * The list references are kept as given. A null productList is tolerated by getCount and
	 * getItem but not by getView.
	 */
	public Produvt_sub_ListViewAdapter(Context mContext, List<Object> productList, List<String> classifyList,
			List<String> classifyCodeList, List<String> ccaCodeList) {
		super();
		this.productList = productList;
		this.mContext = mContext;
		this.classifyList = classifyList;
		this.classifyCodeList = classifyCodeList;
		this.ccaCodeList = ccaCodeList;
		notifyDataSetChanged();
	}

	public int getCount() {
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
		@SuppressWarnings("unchecked")
		final List<Product> map = (List<Product>) productList.get(position);
		if (map != null) {

			viewHord.biaotiName.setText(classifyList.get(position));
			// The grid adapter is created per row and per bind and receives the row's products
			// with 0 as the second setList argument.
			ProduvtIndexGridViewAdapter adapter = new ProduvtIndexGridViewAdapter(mContext);

			adapter.setList(map, 0);
			viewHord.gridview.setAdapter(adapter);
			viewHord.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int mposition, long id) {

					Intent intents = new Intent(mContext, ProductDetailsActivity.class);
					Products products = new Products();
					// Each field is read through map.get(mposition) again; all of these reads
					// return the same Product.
					products.setProCode(map.get(mposition).getProductCode());
					products.setChildcaCode(map.get(mposition).getChildcaCode());
					products.setProPrice(map.get(mposition).getSalePrice());
					products.setRefPrice(map.get(mposition).getRefPrice());
					products.setProName(map.get(mposition).getProductName());
					products.setBrandCode(map.get(mposition).getBrandCode());
					products.setPgCode(map.get(mposition).getPgCode());
					products.setSpecCode(map.get(mposition).getSpecCode());
					// The flash-sale code and the activity type are both fixed at "0" for items
					// opened from this list.
					products.setFlashSaleCode("0");
					products.setProductState(map.get(mposition).getProductState());
					products.setActivityType("0");
					intents.putExtra("guoqi", "1");
					intents.putExtra("products", products);
					mContext.startActivity(intents);
				}

			});

			/**
			 * 更多
			 */
			viewHord.moreproductsBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The code is read before the try, so an out-of-range position throws from the
					// click. Only failures in building the intent or starting the activity are
					// caught.
					String str = classifyCodeList.get(position);
					System.out.println(str);
					try {
						Intent intent = new Intent(mContext, ChildProductListActivity.class);
						intent.putExtra("childcaCode", str);
						intent.putExtra("childcaName", classifyList.get(position));
						mContext.startActivity(intent);
					} catch (Exception e) {
					}

				}
			});
		}

		return convertView;
	}

	/**
	 * Holder for the title, grid and button; a new one is made on each bind.
	 */
	class ViewHord {

		private TextView biaotiName;
		private MyGridView gridview;
		private Button moreproductsBtn;

	}
}
