/*
 * Renders the lines of an order's details from a list given at construction. A row without a
 * product name is shown as a seller header, with the seller code and the shelf image. Every other
 * row shows a name, a quantity, attributes, a price and a remote image. After that, the product
 * state chooses which of two status strips is visible. The list is kept as passed, so changes show
 * only when the caller notifies the adapter.
 */
package com.u2u.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.entity.Product;
import com.u2u.utils.BPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 订单详情
 */

public class OrderDetailListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The holder is a field, but getView resets and reassigns it on every call, so it only ever
	 * refers to the row currently being bound.
	 */
	private ViewHord viewHord;
	List<Product> list = new ArrayList<>();

	public OrderDetailListAdapter(Context context, List<Product> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHord = null;
		Log.v("s", position + "");
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_detail_list_item, null);
			viewHord = new ViewHord();
			viewHord.imageView = (ImageView) convertView
					.findViewById(R.id.orderImg);
			viewHord.name = (TextView) convertView.findViewById(R.id.proName);
			viewHord.sp = (TextView) convertView.findViewById(R.id.prosp);
			viewHord.num = (TextView) convertView.findViewById(R.id.num);
			viewHord.price = (TextView) convertView.findViewById(R.id.price);
			viewHord.productStatus1 = (LinearLayout) convertView
					.findViewById(R.id.productStatus_1);
			viewHord.productStatus2 = (LinearLayout) convertView
					.findViewById(R.id.productStatus_2);

			convertView.setTag(viewHord);

		} else {
			viewHord = (ViewHord) convertView.getTag();
		}
		String ProName = list.get(position).getProductName();
		// Without a product name, the row shows the seller code and the shelf image. Count,
		// attributes and price are cleared and any pending remote image load is cancelled.
		if (ProName == null || "".equals(ProName)) {
			viewHord.name.setText(list.get(position).getSellerCode());
			viewHord.num.setText("");
			viewHord.sp.setText("");
			viewHord.price.setText("");
			ImageLoader.getInstance().cancelDisplayTask(viewHord.imageView);
			viewHord.imageView.setImageBitmap(BPUtil.readBitMap(context,
					R.drawable.commodity_shelf));
		} else {
			viewHord.name.setText(list.get(position).getProductName());
			// A product count of exactly "0" falls back to the quantity. Example: count "0" with
			// quantity "2" shows "x2", and count "3" shows "x3". The count must not be null here.
			if(list.get(position).getProductCount().equals("0")){
				viewHord.num.setText("x" + list.get(position).getQuantity());
			}else{
				viewHord.num.setText("x" + list.get(position).getProductCount());
			}
			String value = list.get(position).getProductAttributesValue();
			// A null or empty attribute value clears the text.
			if(value!=null&&!"".equals(value)){
				viewHord.sp.setText(value);
			}else{
				viewHord.sp.setText("");
			}

			viewHord.price.setText("￥"
					+ list.get(position).getSalePrice());
			// The image path is the child category code, a slash, then the product code followed
			// by "-1.jpg".
			ImageLoader.getInstance().displayImage(
					"http://img.example/images/mobile/product/"
							+ list.get(position).getChildcaCode()
							+ "/"
							+ list.get(position).getProductCode()
							+ "-1.jpg", viewHord.imageView);

			
		}

		String productState = list.get(position).getProductState();
		// "0" hides both strips, "1" shows only the first and "2" shows only the second. Any other
		// non-empty value matches no case and leaves both strips as the recycled view had them.
		if (productState != null && !"".equals(productState)) {
			switch (productState) {
			case "0":
				viewHord.productStatus1.setVisibility(View.GONE);
				viewHord.productStatus2.setVisibility(View.GONE);
				break;

			case "1":
				viewHord.productStatus1.setVisibility(View.VISIBLE);
				viewHord.productStatus2.setVisibility(View.GONE);
				break;
			case "2":
				viewHord.productStatus1.setVisibility(View.GONE);
				viewHord.productStatus2.setVisibility(View.VISIBLE);
				break;
			}
		}else{
			// A null or empty state hides both strips.
			viewHord.productStatus1.setVisibility(View.GONE);
			viewHord.productStatus2.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Row holder stored as the view tag. The two status strips are toggled independently per
	 * state.
	 */
	class ViewHord {
		TextView name;
		TextView sp;
		TextView num;
		TextView price;
		ImageView imageView;
		LinearLayout productStatus1;
		LinearLayout productStatus2;
	}
}
