/*
 * Lists the products of a completed order with their name, price, count and image, plus an
 * evaluation label that opens the after-sale screen. setmList supplies the products together with
 * the order code. Each click passes both on, so the next screen receives the product and the order
 * it belongs to. getCount treats a null list as empty.
 */
package com.u2u.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.activity.AfterSaleActivity;
import com.u2u.entity.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCompletedProductAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Order code shared by every row. It stays null until setmList is called.
	 */
	private String oCode;
	private List<Product> mList = new ArrayList<Product>();

	public OrderCompletedProductAdapter(Context mContext) {
		this.mContext = mContext;
		notifyDataSetChanged();
	}

	public void setmList(List<Product> mList,String oCode) {
		this.mList = mList;
		this.oCode = oCode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for any position in that case.
		return mList == null ? 0 : mList.size();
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
		viewHord holder = null;
		if (convertView == null) {
			holder = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_for_complete_product, null);
			holder.productImage = (ImageView) convertView
					.findViewById(R.id.pro_image);
			holder.productName = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.productPrice = (TextView) convertView
					.findViewById(R.id.pro_price);
			holder.productNum = (TextView) convertView
					.findViewById(R.id.pro_num);
			holder.evaluation = (TextView) convertView
					.findViewById(R.id.evaluation);
			convertView.setTag(holder);
		} else {
			holder = (viewHord) convertView.getTag();
		}

		holder.productName.setText(mList.get(position).getProductName());
		// The sale price is shown as returned, prefixed with the yuan sign.
		holder.productPrice.setText("￥" + mList.get(position).getSalePrice());
		holder.productNum.setText(mList.get(position).getProductCount());

		ImageLoader
				.getInstance()
				.displayImage(
						"http://img.example/images/mobile/product/"
								+ mList.get(position).getChildcaCode()
								+ "/"
								+ mList.get(position).getProductCode() + "-1.jpg",
						holder.productImage);
		// The listener is replaced on every bind so the click uses this row's position. The
		// product goes under "product" and the order code under "ocode".
		holder.evaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, AfterSaleActivity.class);
				// The cast requires the Product at this position to be Serializable. Otherwise it
				// throws a ClassCastException when the label is clicked.
				intent.putExtra("product", (Serializable) mList.get(position));
				intent.putExtra("ocode",oCode);
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * Row holder kept in the inflated view's tag.
	 */
	class viewHord {
		ImageView productImage;
		TextView productPrice;
		TextView productName;
		TextView productNum;
		TextView evaluation;
	}

}
