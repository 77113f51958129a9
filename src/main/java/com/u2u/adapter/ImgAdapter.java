/*
 * Feeds the ad Gallery with an endless strip built from a finite list. Positions are folded back
 * with position % size, so the same ads repeat as the user scrolls. Each view loads its picture
 * from a URL built from the ad's codes.
 */
package com.u2u.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.u2u.entity.PalmSpike;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告Gallery的适配器，循环显示，位置按 position % 数量 取图
 */
public class ImgAdapter extends BaseAdapter {

	private Context context;
	private List<PalmSpike> list = new ArrayList<PalmSpike>();

	public ImgAdapter(Context context, List<PalmSpike> list) {
		this.context = context;
		// A null list keeps the empty default, so size() is always safe.
		if (list != null) {
			this.list = list;
		}
	}

	/**
	 * Reports Integer.MAX_VALUE so the Gallery can scroll as if endless, and 0 when there are no
	 * ads so no position reaches the modulo with size 0.
	 */
	@Override
	public int getCount() {
		// 无限循环
		return list.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 ads, position 7 gives 7 % 3 = 1, the second ad.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Reused views already have layout and scale set; only the picture changes.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView = (ImageView) convertView;
		}
		PalmSpike palmSpike = list.get(position % list.size());
		// The path is built from business code, activity type and activity code, always ending in
		// "-1.jpg".
		String url = "http://img.shop.example/images/mobile/activity_theme/"
				+ palmSpike.getBusinessCode() + "/android/"
				+ palmSpike.getActivityType() + "/"
				+ palmSpike.getActivityCode() + "-1.jpg";
		MyImageLoader.setImageLoader(url, imageView);
		return imageView;
	}
}
