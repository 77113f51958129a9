/*
 * Shows one row per sub category, each with a title, a nested grid of that sub category's products
 * and a button for more. The three lists passed in are read by the same index: mList holds one
 * product list per row, subCaList holds the titles and subCaCodeList holds the codes. Each time
 * getView binds a row, it builds a fresh TeaFoodListViewGridViewItemAdapter for that row's grid.
 * It also attaches click handlers that open the product details screen or the child category
 * screen.
 */
package com.u2u.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.activity.TeaFoodChildActivity;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class TeaFoodListViewAdapter extends BaseAdapter{
	
	private Context mContext;
	
	/**
	 * Each element must be a List of Product, because getView casts it without checking.
	 */
	private List<Object> mList = new ArrayList<Object>();
	private List<String> subCaList = new ArrayList<String>();
	private List<String> subCaCodeList = new ArrayList<String>();
	
	/**
	 * Keeps the caller's list objects rather than copies, so later changes to them appear once the
	 * adapter is notified. subCaList and subCaCodeList need at least as many entries as mList, or
	 * getView fails on a missing index.
	 */
	public TeaFoodListViewAdapter(Context mContext, List<Object> mList,List<String> subCaList,List<String> subCaCodeList) {
		this.mContext = mContext;
		this.mList = mList;
		this.subCaList = subCaList;
		this.subCaCodeList = subCaCodeList;
		
		Log.v("mList", mList+"");
		Log.v("subCaList", subCaList+"");
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHord holder;
		// Inflates the row and looks up its child views only when there is no recycled view; a
		// recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.teafoodlistviewitem, null);
			holder.myGridView = (MyGridView) convertView.findViewById(R.id.mygridview);
			holder.title = (TextView) convertView.findViewById(R.id.textView_item_imageview);
			holder.moreproducts = (Button) convertView.findViewById(R.id.moreproducts);
			convertView.setTag(holder);
		} else {
			holder = (viewHord) convertView.getTag();
		}
		
		holder.title.setText(subCaList.get(position));
		// each list entry holds the products of one sub category
		final List<Product> list = (List<Product>) mList.get(position);
		// A new grid adapter is made each time a row is bound, so a recycled row never keeps the
		// products of the row it showed before.
		TeaFoodListViewGridViewItemAdapter adapter = new TeaFoodListViewGridViewItemAdapter(mContext);
		adapter.setList(list);
		holder.myGridView.setAdapter(adapter);
		
		holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int mposition, long id) {
				// Copies the tapped product's fields into a Products object sent as the "products"
				// extra. mposition indexes the list captured when this row was bound, and the
				// flash sale code and activity type are always sent as "0".
				Intent intents = new Intent(mContext,ProductDetailsActivity.class);
				Products products = new Products();
				products.setProCode(list.get(mposition)
						.getProductCode());
				products.setChildcaCode(list.get(mposition)
						.getChildcaCode());
				products.setProPrice(list.get(mposition)
						.getSalePrice());
				products.setRefPrice(list.get(mposition)
						.getRefPrice());
				products.setProName(list.get(mposition)
						.getProductName());
				products.setBrandCode(list.get(mposition)
						.getBrandCode());
				products.setPgCode(list.get(mposition)
						.getPgCode());
				products.setSpecCode(list.get(mposition)
						.getSpecCode());
				products.setFlashSaleCode("0");
				products.setActivityType("0");
				products.setProductState(list.get(mposition)
						.getProductState());
				products.setSellerCode(list.get(mposition)
						.getSellerCode());
				intents.putExtra("products", products);
				intents.putExtra("guoqi", "1");
				mContext.startActivity(intents);
			}
		});
		
		holder.moreproducts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the row this button was bound to, so the code and the name sent both
				// come from the same sub category index.
				String code = subCaCodeList.get(position);
				System.out.println(code);
				Intent intent = new Intent(mContext,TeaFoodChildActivity.class);
				intent.putExtra("childcaCode", code);
				intent.putExtra("childcaName", subCaList.get(position));
				Log.v("code", code+"");
				Log.v("childcaName", subCaList.get(position)+"");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class viewHord {
		MyGridView myGridView;
		TextView title;
		Button moreproducts;
	}

}
