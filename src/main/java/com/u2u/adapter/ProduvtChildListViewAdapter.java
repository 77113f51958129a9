/*
 * Renders one row per product category, each with a title, a "more" button and a nested grid of
 * that category's products. The lists are matched by index: productList holds each category's
 * products, classifyList its title, and ccaCodeList the code passed on by the "more" button. Each
 * getView inflates a new row and gives its grid a new ProduvtIndexGridViewAdapter. A tap on a grid
 * item opens ProductDetailsActivity with a Products built from that product, and a tap on the
 * button opens AllChildProductListActivity for the category.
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
import com.u2u.R;
import com.u2u.activity.AllChildProductListActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ProduvtChildListViewAdapter extends BaseAdapter {
	/**
	 * Each element must be a List<Product>, because getView casts it without a check. classifyList
	 * and ccaCodeList need an entry at every position this list has.
	 */
	private List<Object> productList = new ArrayList<Object>();
	private List<String> classifyList = new ArrayList<String>();
	private List<String> classifyCodeList = new ArrayList<String>();
	private List<String> ccaCodeList = new ArrayList<String>();
	private Context mContext;
	private RequestQueue requestQueue;
	private boolean mBusy = false;

	public ProduvtChildListViewAdapter(Context context,
			List<Object> productList, List<String> classifyList,
			List<String> classifyCodeList ,List<String> ccaCodeList) {
		this.productList = productList;
		this.mContext = context;
		this.classifyList = classifyList;
		this.classifyCodeList = classifyCodeList;
		this.ccaCodeList=ccaCodeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList == null ? 0 : productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList == null ? null : productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHord viewHord = null;
		// every row is inflated anew; the recycled view is never reused
		if (true) {
			viewHord = new ViewHord();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_product_listview_item_frist, null);
			viewHord.biaotiName = (TextView) convertView
					.findViewById(R.id.textView_item_imageview);
			viewHord.moreproductsBtn = (Button) convertView
					.findViewById(R.id.moreproducts);
			viewHord.gridview = (MyGridView) convertView
					.findViewById(R.id.gridview);
			convertView.setTag(viewHord);
		} else {
			viewHord = (ViewHord) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		final List<Product> map = (List<Product>) productList.get(position);
		// With a null entry, the fresh row keeps the layout's default title, an empty grid and an
		// unbound button.
		if (map != null) {
			viewHord.biaotiName.setText(classifyList.get(position));
			// The grid's adapter is replaced on every bind, because rows are never reused.
			ProduvtIndexGridViewAdapter adapter = new ProduvtIndexGridViewAdapter(
					mContext);
			adapter.setList(map,0);
			viewHord.gridview.setAdapter(adapter);
			viewHord.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int mposition, long id) {
					// mposition is used as an index into map, the same list handed to the grid
					// adapter.
					Intent intents = new Intent(mContext,
							ProductDetailsActivity.class);
					Products products = new Products();
					products.setProCode(map.get(mposition).getProductCode());
					products.setChildcaCode(map.get(mposition).getChildcaCode());
					products.setProPrice(map.get(mposition).getSalePrice());
					products.setRefPrice(map.get(mposition).getRefPrice());
					products.setProName(map.get(mposition).getProductName());
					products.setBrandCode(map.get(mposition).getBrandCode());
					products.setPgCode(map.get(mposition).getPgCode());
					products.setSpecCode(map.get(mposition).getSpecCode());
					// It fills the same Products fields as the grid adapter's detail path, except
					// that no spec name is set. The flash-sale code and activity type are fixed at
					// "0".
					products.setFlashSaleCode("0");
					products.setProductState(map.get(mposition)
							.getProductState());
					products.setSellerCode(map.get(mposition).getSellerCode());
					products.setActivityType("0");
					intents.putExtra("guoqi", "1");
					intents.putExtra("products", products);
					mContext.startActivity(intents);
				}

			});

			viewHord.moreproductsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Because position is final, each button keeps the code and title of its own
					// row.
					String code = ccaCodeList.get(position);
					System.out.println(code);
					// Any exception from building or starting the intent is caught and dropped, so
					// the tap then does nothing.
					try {
						Intent intent = new Intent(mContext,
								AllChildProductListActivity.class);
						intent.putExtra("childcaCode", code);
						intent.putExtra("childcaName",
								classifyList.get(position));
						mContext.startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds a category row's title, button and grid, and is stored as the row's tag.
	 */
	class ViewHord {
		MyGridView gridview;
		Button moreproductsBtn;
		TextView biaotiName;
	}
}
