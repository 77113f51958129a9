/*
 * Lists collected shops from SellerInfo entries, each row showing the company name, the address
 * and an image. Rows are recycled through the tag-stored holder. setmList swaps the list and
 * refreshes the view.
 */
package com.u2u.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.entity.SellerInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopCollectionAdapter extends BaseAdapter {

	private Context mContext;
	private List<SellerInfo> mList = new ArrayList<SellerInfo>();

	public ShopCollectionAdapter(Context mContext) {
		this.mContext = mContext;
		notifyDataSetChanged();
	}

	/**
	 * The caller's reference is stored. A null list makes getCount throw.
	 */
	public void setmList(List<SellerInfo> mList) {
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
		viewHord viewHord = null;
		// A new row is inflated only when convertView is null; otherwise the holder in its tag is
		// reused. Every field is overwritten below, so no stale text from a recycled row remains.
		if (convertView == null) {
			viewHord = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_collection_item, null);

			viewHord.shopImage = (ImageView) convertView.findViewById(R.id.shop_Image);

			viewHord.shopName = (TextView) convertView.findViewById(R.id.shopName);
			viewHord.shopInfo = (TextView) convertView.findViewById(R.id.shopInfo);
			convertView.setTag(viewHord);

		} else {
			viewHord = (ShopCollectionAdapter.viewHord) convertView.getTag();
		}

		viewHord.shopName.setText(mList.get(position).getCompanyName());
		viewHord.shopInfo.setText(mList.get(position).getAddress());
		Log.v("position", position + "");
		// The image address comes unchanged from SellerInfo.getImgUrl and is loaded by the
		// Universal Image Loader singleton into the recycled view.
		ImageLoader.getInstance().displayImage(mList.get(position).getImgUrl(), viewHord.shopImage);
		return convertView;
	}

	class viewHord {
		ImageView shopImage;
		TextView shopName;
		TextView shopInfo;

	}

}
