/*
 * Shows Raiders entries, each row with a bracketed name, the publisher and an image. The screen
 * width is measured once in the constructor and sizes every image to a fixed aspect ratio. setList
 * replaces the list and refreshes the view. Each bind sets a bundled placeholder bitmap, then
 * hands a remote path built from the entry's code to MyImageLoader.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.Raiders;
import com.u2u.utils.BPUtil;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RaidersAdapter extends BaseAdapter {

	private Context mContext;
	private List<Raiders> mList = new ArrayList<Raiders>();
	private int width;

	/**
	 * The context is cast to Activity to reach the window manager, so passing any other Context
	 * type throws ClassCastException.
	 */
	public RaidersAdapter(Context mContext) {
		this.mContext = mContext;
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
	}

	/**
	 * The given reference is stored. A null list makes getCount throw on the next refresh.
	 */
	public void setList(List<Raiders> mList) {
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
		ViewHord viewHord = null;
		// the row is always inflated anew
		if (true) {
			viewHord = new ViewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.raiders_item, null);
			viewHord.name = (TextView) convertView.findViewById(R.id.name);
			viewHord.info = (TextView) convertView.findViewById(R.id.info);
			viewHord.map = (ImageView) convertView.findViewById(R.id.image);
			// A bundled placeholder is set when the row is inflated; the same ImageView is then
			// passed to MyImageLoader below.
			viewHord.map.setImageBitmap(BPUtil.readBitMap(mContext, R.drawable.raiders_defaut));
			// The height is width*437/750 in integer math. A 1080-pixel-wide screen gives
			// 471960/750 = 629, truncated from 629.28.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width * 437 / 750);
			viewHord.map.setLayoutParams(param);
			convertView.setTag(viewHord);
		} else {
			viewHord = (ViewHord) convertView.getTag();
		}
		// The name is wrapped in square brackets, so "Tips" shows as "[Tips]".
		viewHord.name.setText("[" + mList.get(position).getPleasureRaidersName() + "]");
		viewHord.info.setText(mList.get(position).getPleasureRaidersPublisher());

		// The image path is the entry's code plus ".jpg" under a fixed remote directory.
		MyImageLoader.setImageLoader("http://shop.example/images/mobile/pleasure_raiders/"
				+ mList.get(position).getPleasureRaidersCode() + ".jpg", viewHord.map);

		return convertView;
	}

	class ViewHord {

		TextView name;
		TextView info;
		ImageView map;
	}

}
