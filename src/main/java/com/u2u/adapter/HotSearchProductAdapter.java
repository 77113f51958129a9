/*
 * Shows Product entries in hot_search_product_item cells with an image, a name and a "￥"-prefixed
 * sale price. setmList replaces the list and requests a redraw. getView builds a new cell on every
 * call and ignores convertView; the holder only groups the looked-up views for that one call and
 * is never stored as a tag.
 */
package com.u2u.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class HotSearchProductAdapter extends BaseAdapter {
	private List<Product> mList = new ArrayList<Product>();
	private Context mContext;

	public HotSearchProductAdapter(Context context) {
		this.mContext = context;
	}

	public void setmList(List<Product> mList) {
		this.mList = mList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because each call inflates afresh, nothing from an earlier row can carry over, at the
		// cost of one layout inflation per bind.
		viewHord holder = new viewHord();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_search_product_item, null);

		holder.productImage = (ImageView) convertView.findViewById(R.id.product_img);
		holder.productName = (TextView) convertView.findViewById(R.id.product_name);
		holder.productPrice = (TextView) convertView.findViewById(R.id.product_now_price);

		holder.productName.setText(mList.get(position).getProductName());
		holder.productPrice.setText("￥" + mList.get(position).getSalePrice());
		// The image address is built from the child category code and the product code with a
		// "-1.jpg" suffix. The library loader fills the ImageView asynchronously.
		ImageLoader.getInstance().displayImage(
				"http://img.shop.example/images/mobile/product/" + mList.get(position).getChildcaCode() + "/" + mList.get(position).getProductCode() + "-1.jpg",
				holder.productImage);
		return convertView;
	}
	
	class viewHord{
		ImageView productImage;
		TextView productName;
		TextView productPrice;

	}

}
