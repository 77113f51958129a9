/*
 * Shows the products of an order for evaluation, each row with just a product name and a remote
 * product image. The list and an order code are given to the constructor. The holder is kept in
 * the inflated view's tag, so recycled rows skip the view lookups.
 */
package com.u2u.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 评价列表
 */

public class OrderEvalutionListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The holder is a field, but it is reset and reassigned on every getView call, so it only
	 * refers to the row currently being bound.
	 */
	private ViewHord viewHord;
	List<Product> list = new ArrayList<>();
	private String ocode;

	public OrderEvalutionListAdapter(Context context, List<Product> list,
			String ocode) {
		this.context = context;
		this.ocode = ocode;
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
					R.layout.order_evalution_list_item, null);
			viewHord = new ViewHord();
			viewHord.imageView = (ImageView) convertView
					.findViewById(R.id.orderImg);
			viewHord.name = (TextView) convertView.findViewById(R.id.proName);
			viewHord.linearOrderDetail = (LinearLayout) convertView
					.findViewById(R.id.linearOrderDetail);

			convertView.setTag(viewHord);

		} else {
			viewHord = (ViewHord) convertView.getTag();
		}

		// The name is set on every bind, so recycled rows show the current product.
		viewHord.name.setText(list.get(position).getProductName());

		// The image path is the child category code, a slash, then the product code followed by
		// "-1.jpg".
		ImageLoader.getInstance().displayImage(
				"http://img.example/images/mobile/product/"
						+ list.get(position).getChildcaCode()
						+ "/"
						+ list.get(position).getProductCode()
						+ "-1.jpg", viewHord.imageView);

		return convertView;
	}

	/**
	 * Holder for one inflated row's views.
	 */
	class ViewHord {
		ImageView imageView;
		TextView name;
		Button pinglunBtn;
		LinearLayout linearOrderDetail;
	}
}
