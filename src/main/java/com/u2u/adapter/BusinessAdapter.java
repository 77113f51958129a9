/*
 * Shows one banner image per city entry. Each entry is a string map whose "cityCode" value is used
 * as both the folder and the file name of the image path. The screen width is captured once, in
 * the constructor, and used to size every banner. Inflated views are recycled through a holder
 * kept in the tag.
 */
package com.u2u.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u2u.R;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessAdapter extends BaseAdapter {

	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private Context mContext;
	private int width;

	public BusinessAdapter(Context mContext, List<Map<String, String>> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// The context must be an Activity for the cast below; the width is taken in pixels.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		this.width = metric.widthPixels; // 屏幕宽度（像素）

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
		viewHord holder;
		if (convertView == null) {
			holder = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.business_zone_item, null);
			holder.businessImage = (ImageView) convertView
					.findViewById(R.id.img_business);
			// Each banner is the screen width minus 20 pixels, at a 712:475 ratio. A 1080-pixel
			// screen gives 1060 wide and 1060*475/712 = 707 high, with integer division dropping
			// the fraction. The size is set only on inflation; recycled views keep it.
			holder.businessImage.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (width - 20), (int) ((width - 20)*475/712)));
			convertView.setTag(holder);
		} else {
			holder = (viewHord) convertView.getTag();
		}
		// Each map must hold a "cityCode" key, or toString throws on the null value.
		String cityCode=mList.get(position).get("cityCode")
				.toString();
		MyImageLoader.setImageLoader("http://www.catalog-pictures.example/images/mobile/city/"+cityCode+"/"+cityCode+"-1.jpg", holder.businessImage);
		System.out.println("http://www.catalog-pictures.example/images/mobile/city/"+cityCode+"/"+cityCode+"-1.jpg");
		return convertView;
	}

	/**
	 * Holds the banner ImageView in the tag so recycled rows skip the lookup.
	 */
	private class viewHord {
		ImageView businessImage;
	}
}
