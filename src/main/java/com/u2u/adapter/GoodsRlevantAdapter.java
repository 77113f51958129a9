/*
 * Binds Product entries to goods_rlevant_item rows that show the name, the sale price with a "￥"
 * prefix and an image fetched by the shared library image loader. setmList replaces the list by
 * reference and asks for a redraw. getView builds each row's holder, fills its text and starts the
 * image load, all from the entry at that position.
 */
package com.u2u.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class GoodsRlevantAdapter extends BaseAdapter {
	private List<Product> mList = new ArrayList<Product>();
	private Context mContext;

	public GoodsRlevantAdapter(Context context) {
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
		viewHord holder = null;
		// Always inflates a fresh item view; recycled views are not reused
		if (true) {
			holder = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_rlevant_item, null);
			holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			holder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
			holder.lv = (LinearLayout) convertView.findViewById(R.id.lv);

			// The holder is still stored as the tag on each new row.
			convertView.setTag(holder);
		} else {
			holder = (viewHord) convertView.getTag();
		}
		// The position indexes mList directly, so it must stay below getCount. Within that range,
		// the list must not shrink between the notify and the redraw.
		holder.productName.setText(mList.get(position).getProductName());
		holder.productPrice.setText("￥" + mList.get(position).getSalePrice());
		// The image address uses the same "{child category code}/{product code}-1.jpg" scheme as
		// the other product rows. The library loader fills the ImageView asynchronously.
		ImageLoader.getInstance().displayImage(
				"http://img.shop.example/images/mobile/product/" + mList.get(position).getChildcaCode() + "/" + mList.get(position).getProductCode() + "-1.jpg",
				holder.productImage);
		return convertView;
	}

	class viewHord {
		ImageView productImage;
		TextView productName;
		TextView productPrice;
		LinearLayout lv;

	}

}
